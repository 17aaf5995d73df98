/*
 * Stand-in for the user context interface of an outside services library (outside code that is
 * not available here): a logged-on user with a profile and a session.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * A logged-on user with a profile and a session.
 */
public interface UserContextInterface
{
    String getName() throws RemoteException;

    ProfileInterface getProfile() throws RemoteException;

    void setSessionContext(SessionContextInterface sessionContext) throws RemoteException;
}
