/*
 * Stand-in for the session service of an outside services library (outside code that is not
 * available here): creates logon sessions and finds them by entity key, in memory.
 */
package com.ralnoro.services.session;

import com.ralnoro.services.InitializationException;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates logon sessions and finds them by their entity key.
 */
public class SessionService
{
    private final Map sessions = Collections.synchronizedMap(new HashMap());

    /**
     * Creates and registers a new session for the user.
     *
     * @throws InitializationException when the user is null
     */
    public SessionContextInterface newSessionContext(UserContextInterface user)
            throws InitializationException
    {
        if (user == null)
        {
            throw new InitializationException("Cannot create a session without a user.");
        }
        SessionContext context = new SessionContext(user);
        sessions.put(context.getEntityKey(), context);
        return context;
    }

    /**
     * Returns the session with the entity key, or null when there is none.
     */
    public SessionContextInterface getSessionContext(String entityKey)
    {
        return (SessionContextInterface) sessions.get(entityKey);
    }
}
