/*
 * Stand-in for the user service of an outside services library (outside code that is not
 * available here): registers logged-on users by name, in memory.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.InitializationException;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers logged-on users by name.
 */
public class UserService
{
    private final Map users = Collections.synchronizedMap(new HashMap());

    /**
     * Registers the user under its name, replacing an earlier one of that name.
     *
     * @throws InitializationException when the user is null
     */
    public void setUser(UserContextInterface user) throws RemoteException, InitializationException
    {
        if (user == null)
        {
            throw new InitializationException("Cannot register a null user.");
        }
        users.put(user.getName(), user);
    }
}
