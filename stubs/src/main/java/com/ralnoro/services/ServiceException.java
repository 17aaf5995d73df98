/*
 * Stand-in for the service exception of an outside services library (outside code that is not
 * available here): raised when a service call fails.
 */
package com.ralnoro.services;

/**
 * Raised when a service call fails.
 */
public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }
}
