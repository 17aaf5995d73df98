package com.ralnoro.framework.webapp.config;

import com.ralnoro.framework.config.ApplicationConfiguration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Gives the web application its configuration. One configuration is loaded per web application
 * and kept in the ServletContext.
 */
public class FrameworkDelegate {

    private static final String KEY = "sas.framework.ApplicationConfiguration";

    /**
     * @param request
     *            the current request.
     * @return the application configuration, loaded on first use.
     */
    public static ApplicationConfiguration getApplicationConfiguration( HttpServletRequest request ) {
        ServletContext context = request.getServletContext();
        synchronized ( context ) {
            ApplicationConfiguration config = (ApplicationConfiguration) context.getAttribute( KEY );
            if ( config == null ) {
                config = new ApplicationConfiguration();
                context.setAttribute( KEY, config );
            }
            return config;
        }
    }

    /**
     * @return the key of the application (App.Key).
     */
    public static String getApplicationKey( HttpServletRequest request ) {
        return getApplicationConfiguration( request ).getApplicationKey();
    }
}
