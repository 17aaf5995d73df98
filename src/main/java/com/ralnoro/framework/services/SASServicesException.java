package com.ralnoro.framework.services;

/**
 * Checked exception raised when the user, session or profile services fail.
 */
public class SASServicesException extends Exception {

    public SASServicesException( String message ) {
        super( message );
    }

    public SASServicesException( Throwable cause ) {
        super( cause );
    }
}
