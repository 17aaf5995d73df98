/*
 * Stand-in for the profile of an outside services library (outside code that is not available
 * here): a user's preferences held in memory, grouped by profile key, with the user's SAS profile.
 */
package com.ralnoro.services.user;

import com.ralnoro.preferences.SASProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's preferences held in memory, grouped by profile key.
 */
public class Profile implements ProfileInterface
{
    /** Profile key -> (name -> value). */
    private final Map attributes = new HashMap();
    private final SASProfile sasProfile = new SASProfile();

    public synchronized String getAttribute(String profileKey, String name)
    {
        Map values = (Map) attributes.get(profileKey);
        return (values == null) ? null : (String) values.get(name);
    }

    public synchronized void setAttribute(String profileKey, String name, String value)
    {
        Map values = (Map) attributes.get(profileKey);
        if (values == null)
        {
            values = new HashMap();
            attributes.put(profileKey, values);
        }
        values.put(name, value);
    }

    /**
     * Returns the SAS profile for "SAS", else null.
     */
    public Object getProfile(String name)
    {
        return "SAS".equals(name) ? sasProfile : null;
    }
}
