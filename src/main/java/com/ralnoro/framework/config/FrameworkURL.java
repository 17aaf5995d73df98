package com.ralnoro.framework.config;

import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.config.locator.CommonLocator;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds URLs of the applications known to the locator.
 */
public class FrameworkURL {

    /**
     * @param component
     *            name of the application.
     * @return the application's URI.
     * @throws MalformedURLException
     *             when the application is unknown or its URI is not a URL.
     */
    public static String createURL( String component ) throws MalformedURLException {
        String uri;
        try {
            uri = CommonLocator.getInstance().getApplicationInfo( component ).getUri();
        } catch ( SASFrameworkException e ) {
            throw new MalformedURLException( e.getMessage() );
        }
        return new URL( uri ).toExternalForm();
    }

    /**
     * @param servlet
     *            path of the servlet inside the application.
     * @param component
     *            name of the application.
     * @param query
     *            query string, without "?".
     * @return URI + "/" + servlet + "?" + query.
     * @throws MalformedURLException
     *             when the application is unknown or the result is not a URL.
     */
    public static String createURL( String servlet, String component, String query ) throws MalformedURLException {
        String uri = createURL( component );
        if ( !uri.endsWith( "/" ) ) {
            uri += "/";
        }
        return new URL( uri + servlet + "?" + query ).toExternalForm();
    }
}
