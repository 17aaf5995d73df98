/*
 * Stand-in for the user context of an outside services library (outside code that is not
 * available here): an in-memory user with a name, an own profile and a session.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * An in-memory user with its own profile.
 */
public class UserContext implements UserContextInterface
{
    private final String name;
    private final ProfileInterface profile = new Profile();
    private volatile SessionContextInterface sessionContext;

    /**
     * Creates a user with the given name and an empty profile.
     */
    public UserContext(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public ProfileInterface getProfile()
    {
        return profile;
    }

    public void setSessionContext(SessionContextInterface sessionContext)
    {
        this.sessionContext = sessionContext;
    }
}
