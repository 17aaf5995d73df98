package com.ralnoro.framework.webapp.action;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The processes in progress of one user session, by name.
 */
public class ProcessManager implements Serializable {

    private static final String KEY = "sas.framework.webapp.ProcessManager";

    private final Map processes = new HashMap();

    /**
     * Returns the process manager of the session, creating it on first use.
     *
     * @param session
     *            the user's session.
     * @return the session's process manager.
     */
    public static ProcessManager get( HttpSession session ) {
        synchronized ( session ) {
            ProcessManager pm = (ProcessManager) session.getAttribute( KEY );
            if ( pm == null ) {
                pm = new ProcessManager();
                session.setAttribute( KEY, pm );
            }
            return pm;
        }
    }

    /**
     * @return the process of that name, or null when it is not in progress.
     */
    public synchronized Process get( String name ) {
        return (Process) processes.get( name );
    }

    /**
     * @param name
     *            name of the process.
     * @param create
     *            whether to start the process when it is not in progress.
     * @return the process of that name; null when it is not in progress and create is false.
     */
    public synchronized Process get( String name, boolean create ) {
        Process process = get( name );
        if ( process == null && create ) {
            process = new Process();
            processes.put( name, process );
        }
        return process;
    }

    /**
     * Ends the process of that name.
     */
    public synchronized void remove( String name ) {
        processes.remove( name );
    }
}
