/*
 * Stand-in for the session context interface of an outside services library (outside code that is
 * not available here): a user's logon session shared by applications, with attributes.
 */
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * A user's logon session, shared by the applications the user works in.
 */
public interface SessionContextInterface
{
    Object getAttribute(String name) throws RemoteException;

    void setAttribute(String name, Object value) throws RemoteException;

    void removeAttribute(String name) throws RemoteException;

    /**
     * Returns the unique key of this session.
     */
    String getEntityKey() throws RemoteException;

    /**
     * Records that the application holds this session and returns its user key.
     */
    Object lock(String applicationName) throws RemoteException;

    /**
     * Returns the user of this session.
     */
    UserContextInterface getUserContext() throws RemoteException;
}
