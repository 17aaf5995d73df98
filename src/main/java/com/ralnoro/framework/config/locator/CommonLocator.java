package com.ralnoro.framework.config.locator;

import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.config.ApplicationConfiguration;

import java.util.Properties;

/**
 * Finds the applications the framework works with (the portal, the preference manager, the
 * help documents, the application itself) by name. The URIs are read from the classpath
 * resource "locator.properties".
 */
public class CommonLocator {

    private static final String RESOURCE = "/locator.properties";

    private static CommonLocator instance;

    private final Properties uris = ApplicationConfiguration.load( RESOURCE );

    /**
     * @return the one locator.
     */
    public static synchronized CommonLocator getInstance() {
        if ( instance == null ) {
            instance = new CommonLocator();
        }
        return instance;
    }

    /**
     * @param name
     *            name of the application, e.g. "BIP Service".
     * @return where the application is found.
     * @throws SASFrameworkException
     *             when the name is unknown.
     */
    public ApplicationInfo getApplicationInfo( String name ) throws SASFrameworkException {
        String uri = uris.getProperty( name );
        if ( uri == null ) {
            throw new SASFrameworkException( "Unknown application: " + name );
        }
        return new ApplicationInfo( uri );
    }
}
