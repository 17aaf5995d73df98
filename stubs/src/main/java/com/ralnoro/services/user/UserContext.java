/*
 * Stand-in for the user context of an outside services library (outside code that is not
 * available here): an in-memory user with a name and an own profile.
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

    /**
     * Nothing to do: nothing here asks a user for its session.
     */
    public void setSessionContext(SessionContextInterface sessionContext)
    {
    }
}
