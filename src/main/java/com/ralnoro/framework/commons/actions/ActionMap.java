package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.ActionList;

/**
 * Looks up action lists by name.
 */
public interface ActionMap {

    /**
     * Returns the action list of the given name.
     *
     * @param name
     *            name of the list.
     * @return the action list.
     */
    ActionList getActionList( String name );
}
