package com.ralnoro.framework.webapp.action;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.struts.action.ActionMapping;

/**
 * Action mapping with the process state settings read by {@link SASRequestProcessor}. The
 * settings are given in struts-config with &lt;set-property&gt;, e.g.
 * <pre>
 * &lt;action path="/Review" className="com.ralnoro.framework.webapp.action.SASMapping" ...&gt;
 *   &lt;set-property property="processName" value="order"/&gt;
 *   &lt;set-property property="stateName" value="review"/&gt;
 *   &lt;set-property property="previousStateNames" value="enter,edit"/&gt;
 * &lt;/action&gt;
 * </pre>
 * The previous states are set as a comma-separated list through the property
 * "previousStateNames" and read back as a List with {@link #getPreviousStates()}.
 */
public class SASMapping extends ActionMapping {

    private String resumeState;
    private boolean noChecks;
    private String processName;
    private boolean entryPoint;
    private boolean exitPoint;
    private String stateName;
    private List previousStates = new ArrayList();
    private boolean selfIsInvalidPreviousState;
    private boolean useCurrentAsOnlyPreviousState;

    /**
     * @return the state recorded as the last one visited, or null.
     */
    public String getResumeState() {
        return resumeState;
    }

    public void setResumeState( String resumeState ) {
        this.resumeState = resumeState;
    }

    /**
     * @return true when the mapping skips every process check.
     */
    public boolean getNoChecks() {
        return noChecks;
    }

    public void setNoChecks( boolean noChecks ) {
        this.noChecks = noChecks;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName( String processName ) {
        this.processName = processName;
    }

    /**
     * @return true when the mapping starts its process.
     */
    public boolean getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint( boolean entryPoint ) {
        this.entryPoint = entryPoint;
    }

    /**
     * @return true when the mapping ends its process.
     */
    public boolean getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint( boolean exitPoint ) {
        this.exitPoint = exitPoint;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName( String stateName ) {
        this.stateName = stateName;
    }

    /**
     * @return the states from which this mapping may be reached; empty when none are set.
     */
    public List getPreviousStates() {
        return previousStates;
    }

    /**
     * Sets the previous states from a comma-separated list such as "enter,edit". (The property
     * has its own name: a String setter beside the List getter would not be seen as a property.)
     *
     * @param names
     *            the state names, separated by commas.
     */
    public void setPreviousStateNames( String names ) {
        List states = new ArrayList();
        for ( StringTokenizer st = new StringTokenizer( names, "," ); st.hasMoreTokens(); ) {
            states.add( st.nextToken().trim() );
        }
        previousStates = states;
    }

    /**
     * @return true when the mapping may not follow its own state.
     */
    public boolean getSelfIsInvalidPreviousState() {
        return selfIsInvalidPreviousState;
    }

    public void setSelfIsInvalidPreviousState( boolean selfIsInvalidPreviousState ) {
        this.selfIsInvalidPreviousState = selfIsInvalidPreviousState;
    }

    /**
     * @return true when only the process's current state is checked against the previous states.
     */
    public boolean getUseCurrentAsOnlyPreviousState() {
        return useCurrentAsOnlyPreviousState;
    }

    public void setUseCurrentAsOnlyPreviousState( boolean useCurrentAsOnlyPreviousState ) {
        this.useCurrentAsOnlyPreviousState = useCurrentAsOnlyPreviousState;
    }
}
