/*
 * Stand-in for the theme exception of an outside theme library (outside code that is not available
 * here): raised when a theme or one of its parts cannot be had.
 */
package com.ralnoro.webapp.themes;

/**
 * Raised when a theme or one of its parts cannot be had.
 */
public class ThemeException extends Exception
{
    public ThemeException(String message)
    {
        super(message);
    }
}
