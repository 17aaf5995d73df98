package com.ralnoro.framework.services;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserService;

import java.rmi.RemoteException;

/**
 * Access to the user and session services.
 */
public interface ServicesFacadeInterface {

    UserService getUserService();

    SessionService getSessionService();

    /**
     * @param seKey
     *            session entity key.
     * @param appName
     *            key of the application asking.
     * @return the session context of that key, or null when there is none.
     */
    SessionContextInterface getSessionContext( String seKey, String appName ) throws SASServicesException,
            RemoteException;
}
