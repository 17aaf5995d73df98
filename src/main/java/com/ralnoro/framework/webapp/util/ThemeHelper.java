package com.ralnoro.framework.webapp.util;

import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.framework.webapp.taglib.TaglibDelegate;
import com.ralnoro.webapp.themes.Theme;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds the user's theme: the folder themes/&lt;name&gt;/ of the web application named by the
 * user's "Theme" preference. The folder holds images/, styles/, templates/ and the table of the
 * theme's named images, images.properties.
 */
public class ThemeHelper {

    private static final String THEMES = "themes/";

    /**
     * @param request
     *            the current request.
     * @return the user's theme.
     * @throws ThemeException
     *             when nobody is logged on or the theme is not found.
     */
    public static Theme getThemeObject( HttpServletRequest request ) throws ThemeException {
        String name = getThemeName( request );
        String folder = "/" + THEMES + name + "/";
        InputStream in = request.getServletContext().getResourceAsStream( folder + "images.properties" );
        if ( in == null ) {
            throw new ThemeException( "Theme not found: " + name );
        }
        Properties images = new Properties();
        try {
            try {
                images.load( in );
            } finally {
                in.close();
            }
        } catch ( IOException e ) {
            throw new ThemeException( "Unable to read the images of theme " + name + ": " + e.getMessage() );
        }
        return new Theme( name, TaglibDelegate.getBaseURL( request ) + request.getContextPath() + folder, images );
    }

    /**
     * @param type
     *            IMAGE, STYLE or TEMPLATE.
     * @param separator
     *            whether to end the path with "/".
     * @param request
     *            the current request.
     * @return the full URL of that folder of the user's theme.
     * @throws ThemeException
     *             when there is no theme or the type is unknown.
     */
    public static String getThemePath( String type, boolean separator, HttpServletRequest request )
            throws ThemeException {
        String path = getThemeObject( request ).getFullPath( type );
        return separator ? path + "/" : path;
    }

    /**
     * @param type
     *            IMAGE, STYLE or TEMPLATE.
     * @param request
     *            the current request.
     * @return that folder of the user's theme relative to the context, e.g.
     *         "themes/default/images/".
     * @throws ThemeException
     *             when nobody is logged on or the type is unknown.
     */
    public static String getThemePath( String type, HttpServletRequest request ) throws ThemeException {
        return THEMES + getThemeName( request ) + "/" + Theme.getFolder( type ) + "/";
    }

    /**
     * @return the user's "Theme" preference.
     */
    private static String getThemeName( HttpServletRequest request ) throws ThemeException {
        try {
            return ServicesDelegate.getPreference( request, "Theme" );
        } catch ( SASServicesException e ) {
            throw new ThemeException( "No theme: " + e.getMessage() );
        }
    }
}
