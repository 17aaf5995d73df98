package com.ralnoro.framework.webapp.actions;

/**
 * Base class of an application's logon action.
 * {@link com.ralnoro.framework.webapp.action.SASRequestProcessor} runs actions of this kind
 * without checking them with validateSASAction.
 */
public abstract class LogonAction extends org.apache.struts.action.Action {
}
