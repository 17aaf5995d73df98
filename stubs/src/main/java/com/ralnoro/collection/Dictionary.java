/*
 * Stand-in for the placeholder dictionary of an outside library (outside code that is not available
 * here): an ordered map of placeholder names to their values.
 */
package com.ralnoro.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered map of placeholder names to the values that replace them in a template.
 */
public class Dictionary
{
    private final Map values = new LinkedHashMap();

    /**
     * Creates an empty dictionary.
     */
    public Dictionary()
    {
    }

    /**
     * Sets the value of a placeholder, replacing any earlier one.
     */
    public void set(String key, String value)
    {
        values.put(key, value);
    }

    /**
     * Returns the value of a placeholder, or null when it is not set.
     */
    public String get(String key)
    {
        return (String) values.get(key);
    }
}
