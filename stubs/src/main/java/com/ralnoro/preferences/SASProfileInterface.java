/*
 * Stand-in for the SAS profile interface of an outside preferences library (outside code that is
 * not available here): the locale preference of a user.
 */
package com.ralnoro.preferences;

import java.util.Locale;

/**
 * The locale preference of a user.
 */
public interface SASProfileInterface
{
    /**
     * Sets the locale the user's client (browser) asks for.
     */
    void setClientLocale(Locale locale);

    /**
     * Returns the locale to use for the user.
     */
    Locale getLocale();
}
