package com.ralnoro.framework.webapp.helpers;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Picks the usual forwards of a mapping.
 */
public class StrutsHelper {

    /**
     * @return the mapping's "page" forward: the view shown as a page.
     */
    public static ActionForward forward( ActionMapping mapping, HttpServletRequest req ) {
        return mapping.findForward( "page" );
    }

    /**
     * @return the mapping's "dialog" forward: the view shown as a dialog.
     */
    public static ActionForward forwardDialog( ActionMapping mapping, HttpServletRequest req ) {
        return mapping.findForward( "dialog" );
    }
}
