package com.ralnoro.framework.services;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserService;

import java.rmi.RemoteException;

/**
 * Default services facade: one user service and one session service of its own.
 */
public class SASServicesFacade implements ServicesFacadeInterface {

    private final UserService userService = new UserService();
    private final SessionService sessionService = new SessionService();

    public UserService getUserService() {
        return userService;
    }

    public SessionService getSessionService() {
        return sessionService;
    }

    /**
     * Looks the key up in the session service; an unknown or null key gives null.
     */
    public SessionContextInterface getSessionContext( String seKey, String appName ) throws RemoteException {
        return sessionService.getSessionContext( seKey );
    }
}
