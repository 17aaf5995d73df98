/*
 * Stand-in for the user service of an outside services library (outside code that is not
 * available here): takes the logged-on users; nothing here looks them up again.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.InitializationException;

import java.rmi.RemoteException;

/**
 * Takes the logged-on users.
 */
public class UserService
{
    /**
     * Takes the user.
     *
     * @throws InitializationException when the user is null
     */
    public void setUser(UserContextInterface user) throws RemoteException, InitializationException
    {
        if (user == null)
        {
            throw new InitializationException("Cannot register a null user.");
        }
    }
}
