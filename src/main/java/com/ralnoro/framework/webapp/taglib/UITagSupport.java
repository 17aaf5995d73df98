package com.ralnoro.framework.webapp.taglib;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class of the framework's tags: the context path and the locale of the current user.
 */
public class UITagSupport extends TagSupport {

    /**
     * @return the context path, ending in "/"; a full URL for a portlet request.
     */
    protected String getContextPath() {
        return TaglibDelegate.getContextPath( (HttpServletRequest) pageContext.getRequest() );
    }

    /**
     * @return the locale of the current user.
     */
    protected Locale getUserLocale() {
        return TaglibDelegate.getUserLocale( (HttpServletRequest) pageContext.getRequest() );
    }
}
