package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.webapp.servlet.ServicesDelegate;

import javax.servlet.http.HttpServletRequest;

/**
 * Request helpers of the framework.
 */
public class FrameworkHelper {

    /**
     * Keeps a value in the session for the next request, where
     * {@link com.ralnoro.framework.webapp.action.SASRequestProcessor} moves it back into the
     * request.
     *
     * @param name
     *            attribute name.
     * @param value
     *            the value.
     * @param request
     *            the current request.
     */
    public static void saveAttribute( String name, Object value, HttpServletRequest request ) {
        request.getSession().setAttribute( name, value );
    }

    /**
     * Keeps the request attribute of that name, when present, for the next request.
     */
    public static void saveAttribute( String name, HttpServletRequest request ) {
        Object value = request.getAttribute( name );
        if ( value != null ) {
            saveAttribute( name, value, request );
        }
    }

    /**
     * @return true when the request comes from a portlet.
     */
    public static boolean isPortlet( HttpServletRequest request ) {
        return ServicesDelegate.isPortlet( request );
    }
}
