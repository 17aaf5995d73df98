package com.ralnoro.framework.config.locator;

import com.ralnoro.framework.commons.SASFrameworkException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Finds the applications the framework works with (the portal, the preference manager, the
 * help documents, the application itself) by name. The URIs are read from the classpath
 * resource "locator.properties".
 */
public class CommonLocator {

    private static final String RESOURCE = "/locator.properties";

    private static CommonLocator instance;

    private final Properties uris = new Properties();

    private CommonLocator() {
        InputStream in = CommonLocator.class.getResourceAsStream( RESOURCE );
        if ( in == null ) {
            throw new IllegalStateException( "Missing locator settings " + RESOURCE );
        }
        try {
            try {
                uris.load( in );
            } finally {
                in.close();
            }
        } catch ( IOException e ) {
            throw new IllegalStateException( "Unable to read locator settings " + RESOURCE, e );
        }
    }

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
