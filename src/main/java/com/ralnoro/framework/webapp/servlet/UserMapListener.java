package com.ralnoro.framework.webapp.servlet;

import java.util.Collections;
import java.util.HashMap;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Creates, when the web application starts, the map "com.ralnoro.web.UserMap" of the
 * ServletContext: HTTP session id to the
 * {@link com.ralnoro.framework.webapp.servlet.http.SessionManager} of that session.
 */
public class UserMapListener implements ServletContextListener {

    public static final String USER_MAP = "com.ralnoro.web.UserMap";

    public void contextInitialized( ServletContextEvent event ) {
        event.getServletContext().setAttribute( USER_MAP, Collections.synchronizedMap( new HashMap() ) );
    }

    /**
     * Nothing to do: the map ends with the context. (It stays until then, because sessions that
     * end while the context stops still leave it.)
     */
    public void contextDestroyed( ServletContextEvent event ) {
    }
}
