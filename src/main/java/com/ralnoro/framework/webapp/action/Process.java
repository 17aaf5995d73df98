package com.ralnoro.framework.webapp.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A process in progress: its current state and the states passed so far.
 */
public class Process implements Serializable {

    private String currentState;
    private final List previousStates = new ArrayList();

    /**
     * @return the current state, or null before the first state.
     */
    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState( String currentState ) {
        this.currentState = currentState;
    }

    /**
     * Adds a state to the states passed.
     */
    public void addPreviousState( String state ) {
        previousStates.add( state );
    }

    /**
     * @return the states passed, oldest first.
     */
    public List getPreviousStates() {
        return previousStates;
    }
}
