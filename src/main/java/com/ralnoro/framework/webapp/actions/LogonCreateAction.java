package com.ralnoro.framework.webapp.actions;

/**
 * Base class of an application's action that sets up a new logon.
 * {@link com.ralnoro.framework.webapp.action.SASRequestProcessor} runs actions of this kind
 * without checking them with validateSASAction.
 */
public abstract class LogonCreateAction extends org.apache.struts.action.Action {
}
