/*
 * Stand-in for the action list class of an outside UI library (outside code that is not available
 * here): an action that holds an ordered list of actions, nested lists and "-" separators.
 */
package com.ralnoro.swing.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An action holding an ordered list of entries: Action, ActionList or the String "-" separator.
 */
public class ActionList extends Action
{
    private final List actions = new ArrayList();

    /**
     * Creates an empty action list.
     */
    public ActionList()
    {
    }

    /**
     * Returns the live, mutable list of entries.
     */
    public List getActions()
    {
        return actions;
    }
}
