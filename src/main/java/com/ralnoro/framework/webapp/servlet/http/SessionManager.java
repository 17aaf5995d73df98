package com.ralnoro.framework.webapp.servlet.http;

import com.ralnoro.framework.webapp.servlet.UserMapListener;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Marks an HTTP session that holds a user's session context. It is kept in the HTTP session and,
 * under the session's id, in the ServletContext map "com.ralnoro.web.UserMap"; when the HTTP
 * session drops it (the session ends or another manager takes its place), it leaves that map.
 */
public class SessionManager implements HttpSessionBindingListener, Serializable {

    /**
     * Neither argument is kept: nothing reads them back.
     *
     * @param sessionContext
     *            the user's session context.
     * @param userKey
     *            the key returned when the application locked the session context.
     */
    public SessionManager( SessionContextInterface sessionContext, Object userKey ) {
    }

    /**
     * Nothing to do: the caller puts the manager into the user map.
     */
    public void valueBound( HttpSessionBindingEvent event ) {
    }

    /**
     * Removes this manager's entry from the user map.
     */
    public void valueUnbound( HttpSessionBindingEvent event ) {
        HttpSession session = event.getSession();
        Map userMap = (Map) session.getServletContext().getAttribute( UserMapListener.USER_MAP );
        userMap.remove( session.getId(), this );
    }
}
