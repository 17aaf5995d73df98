/*
 * Stand-in for the SAS profile of an outside preferences library (outside code that is not
 * available here): holds a user's locale in memory.
 */
package com.ralnoro.preferences;

import java.util.Locale;

/**
 * A user's locale held in memory. No own locale can be set here, so the client locale is used.
 */
public class SASProfile implements SASProfileInterface
{
    private volatile Locale clientLocale;

    public void setClientLocale(Locale locale)
    {
        this.clientLocale = locale;
    }

    public Locale getLocale()
    {
        return clientLocale;
    }
}
