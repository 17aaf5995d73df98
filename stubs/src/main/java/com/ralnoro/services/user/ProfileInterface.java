/*
 * Stand-in for the profile interface of an outside services library (outside code that is not
 * available here): a user's preferences grouped by profile key, and the user's sub-profiles.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * A user's preferences grouped by profile key, and the user's sub-profiles.
 */
public interface ProfileInterface
{
    /**
     * Returns the preference, or null when it is not set.
     */
    String getAttribute(String profileKey, String name) throws RemoteException, ServiceException;

    void setAttribute(String profileKey, String name, String value) throws RemoteException, ServiceException;

    /**
     * Returns the named sub-profile: "SAS" gives the user's SASProfileInterface.
     */
    Object getProfile(String name) throws RemoteException;
}
