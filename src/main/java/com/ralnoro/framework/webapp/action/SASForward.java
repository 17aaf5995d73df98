package com.ralnoro.framework.webapp.action;

import org.apache.struts.action.ActionForward;

/**
 * Forward that carries a message to show on the page it leads to. The message is the key of a
 * text in the WebApp.Resources bundle; the level ("error", "info", otherwise a warning) says how
 * it is shown. Both are given in struts-config with &lt;set-property&gt;.
 */
public class SASForward extends ActionForward {

    private String message;
    private String level = "warning";

    /**
     * @return the key of the message text, or null.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage( String message ) {
        this.message = message;
    }

    /**
     * @return the level of the message; "warning" unless set.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel( String level ) {
        this.level = level;
    }
}
