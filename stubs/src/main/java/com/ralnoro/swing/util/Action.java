/*
 * Stand-in for the action class of an outside UI library (outside code that is not available
 * here): a set of named values describing one command.
 */
package com.ralnoro.swing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A command described by named values such as Name, SmallIconName or ActionCommandKey.
 */
public class Action
{
    private final Map values = new HashMap();

    /**
     * Creates an action without values.
     */
    public Action()
    {
    }

    /**
     * Returns the value stored under the key, or null.
     */
    public Object getValue(String key)
    {
        return values.get(key);
    }

    /**
     * Stores a value under the key.
     */
    public void putValue(String key, Object value)
    {
        values.put(key, value);
    }
}
