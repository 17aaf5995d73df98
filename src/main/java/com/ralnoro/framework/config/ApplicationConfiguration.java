package com.ralnoro.framework.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Settings of the web application, read from the classpath resource "application.properties":
 * the application key, name and build, the names of its resource bundles and the defaults of
 * the user preferences.
 */
public class ApplicationConfiguration {

    private static final String RESOURCE = "/application.properties";

    private final Properties properties = load( RESOURCE );

    /**
     * Reads a settings file from the classpath.
     *
     * @throws IllegalStateException
     *             when the settings cannot be read.
     */
    public static Properties load( String resource ) {
        InputStream in = ApplicationConfiguration.class.getResourceAsStream( resource );
        if ( in == null ) {
            throw new IllegalStateException( "Missing settings " + resource );
        }
        Properties properties = new Properties();
        try {
            try {
                properties.load( in );
            } finally {
                in.close();
            }
        } catch ( IOException e ) {
            throw new IllegalStateException( "Unable to read settings " + resource, e );
        }
        return properties;
    }

    /**
     * @return the setting of the given name, or null when it is not set.
     */
    public String getProperty( String name ) {
        return properties.getProperty( name );
    }

    public String getApplicationKey() {
        return getProperty( "App.Key" );
    }

    /**
     * @param locale
     *            locale of the user.
     * @param requester
     *            the object asking.
     * @return the display name of the application.
     */
    public String getApplicationName( Locale locale, Object requester ) {
        return getProperty( "App.Name" );
    }

    public String getBuildVersion() {
        return getProperty( "App.BuildVersion" );
    }

    public String getBuildDate() {
        return getProperty( "App.BuildDate" );
    }
}
