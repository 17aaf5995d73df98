/*
 * Stand-in for the services initialization exception of an outside services library (outside code
 * that is not available here): raised when a user or session cannot be set up.
 */
package com.ralnoro.services;

/**
 * Raised when a user or session cannot be set up.
 */
public class InitializationException extends Exception
{
    public InitializationException(String message)
    {
        super(message);
    }
}
