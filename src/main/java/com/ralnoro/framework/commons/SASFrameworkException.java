package com.ralnoro.framework.commons;

/**
 * Checked exception raised by the framework's configuration services.
 */
public class SASFrameworkException extends Exception {

    public SASFrameworkException( String message ) {
        super( message );
    }
}
