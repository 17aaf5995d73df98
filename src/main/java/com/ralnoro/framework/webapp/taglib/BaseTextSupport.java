package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.webapp.config.FrameworkDelegate;
import com.ralnoro.framework.webapp.util.ThemeHelper;
import com.ralnoro.webapp.themes.ThemeException;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class of the tags that write text: the scope of the data they show, the application
 * configuration, its texts and the theme's images.
 */
public class BaseTextSupport extends UITagSupport {

    private String scope = "request";

    /**
     * @return the scope the tag reads its data from; "request" unless set.
     */
    public String getScope() {
        return scope;
    }

    public void setScope( String scope ) {
        this.scope = scope;
    }

    protected ApplicationConfiguration getApplicationConfiguration() {
        return FrameworkDelegate.getApplicationConfiguration( getRequest() );
    }

    /**
     * @return the full URL of the user's theme images, ending in "/".
     * @throws ThemeException
     *             when there is no theme, e.g. nobody is logged on.
     */
    protected String getImagesPath() throws ThemeException {
        return ThemeHelper.getThemePath( "IMAGE", true, getRequest() );
    }

    /**
     * @return the text of the key in the application's bundle (WebApp.Resources), in the user's
     *         locale.
     */
    protected String getTextFromResource( String key ) {
        String bundle = getApplicationConfiguration().getProperty( "WebApp.Resources" );
        return ResourceBundle.getBundle( bundle, getUserLocale() ).getString( key );
    }

    /**
     * @return scheme, server and port of the request.
     */
    protected String getBaseURL() {
        return TaglibDelegate.getBaseURL( getRequest() );
    }

    /**
     * @return true when the log of this tag's class writes debug messages.
     */
    protected boolean isDebugEnabled() {
        return Logger.getLogger( getClass() ).isDebugEnabled();
    }

    private HttpServletRequest getRequest() {
        return (HttpServletRequest) pageContext.getRequest();
    }
}
