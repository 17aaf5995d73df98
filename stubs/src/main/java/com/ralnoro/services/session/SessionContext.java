/*
 * Stand-in for the session context of an outside services library (outside code that is not
 * available here): an in-memory logon session with a unique entity key, attributes, the
 * applications that hold it and its user.
 */
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An in-memory logon session.
 */
public class SessionContext implements SessionContextInterface
{
    private final String entityKey = UUID.randomUUID().toString();
    private final Map attributes = Collections.synchronizedMap(new HashMap());
    /** Application name -> user key handed to it by lock. */
    private final Map locks = new HashMap();
    private final UserContextInterface user;

    SessionContext(UserContextInterface user)
    {
        this.user = user;
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }

    public void removeAttribute(String name)
    {
        attributes.remove(name);
    }

    public String getEntityKey()
    {
        return entityKey;
    }

    /**
     * Records the application as a holder of this session; an application keeps the key it got
     * first.
     */
    public synchronized Object lock(String applicationName)
    {
        Object key = locks.get(applicationName);
        if (key == null)
        {
            key = UUID.randomUUID().toString();
            locks.put(applicationName, key);
        }
        return key;
    }

    public UserContextInterface getUserContext()
    {
        return user;
    }
}
