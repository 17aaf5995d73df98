/*
 * Checks the static ServicesDelegate lookups against a Web fixture that logs users on and builds
 * mock requests sharing one HTTP session. Each test logs on, then asks fresh requests for the
 * session context, user, preferences or locale and asserts on what comes back. Setting web.session
 * to null makes the next request open a new HTTP session, which web.request stores back in
 * web.session. That is how the tests reach the paths where a session context is found by the
 * saspfs_sessionid parameter instead of by an HTTP session attribute.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.Web;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * ServicesDelegate over the in-memory services, one facade per servlet context.
 */
public class ServicesDelegateTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own fixture, users
     * and sessions.
     */
    private final Web web = new Web();

    @Test
    public void sessionContextIsFoundByKeyAndCachedInTheHttpSession() throws Exception {
        String key = web.logon();
        // The servlet context's user map, keyed by HTTP session id, so the test can watch entries
        // appear and vanish as sessions are joined and dropped.
        Map users = (Map) web.context.getAttribute("com.ralnoro.web.UserMap");
        SessionContextInterface sc = ServicesDelegate.getSessionContext(web.request("/Home.do"));
        assertEquals(key, sc.getEntityKey());
        assertEquals("alice", sc.getUserContext().getName());
        // A new HTTP session finds it by the request's key and keeps it.
        web.session = null;
        MockHttpServletRequest r = web.request("/Home.do");
        // The new HTTP session holds no attribute yet, so this key is the only link to the session
        // context.
        r.addParameter("saspfs_sessionid", key);
        assertSame(sc, ServicesDelegate.getSessionContext(r));
        MockHttpSession session = web.session;
        // The lookup cached the same object in the new HTTP session, so the next requests resolve
        // it without the parameter.
        assertSame(sc, session.getAttribute("saspfs_sessionid"));
        assertEquals(key, ServicesDelegate.getSessionEntityKey(web.request("/Home.do")));
        assertEquals("alice", ServicesDelegate.getUserID(web.request("/Home.do")));
        assertTrue(users.containsKey(session.getId()));
        // Another key drops the HTTP session (and its user map entry).
        r = web.request("/Home.do");
        // A key that matches no session context: the lookup returns null, invalidates the HTTP
        // session and removes its user map entry.
        r.addParameter("saspfs_sessionid", "unknown");
        assertNull(ServicesDelegate.getSessionContext(r));
        assertTrue(session.isInvalid());
        assertFalse(users.containsKey(session.getId()));
    }

    @Test
    public void userIsTheOneOfTheSessionContextInUse() throws Exception {
        // Kept so a later request can ask for alice's session context by its key.
        String first = web.logon();
        assertEquals("alice", ServicesDelegate.getUserDisplayName(web.request("/Home.do")));
        // another logon in this HTTP session, as the portal does
        ServicesDelegate.createSessionFromUser(new UserContext("bob"), web.request("/portal/"));
        assertEquals("bob", ServicesDelegate.getUserDisplayName(web.request("/Home.do")));
        // a request with the key of a session context that the HTTP session does not hold
        web.session = null;
        // A second logon in a fresh HTTP session, whose user context is the one in use here.
        String second = web.logon();
        UserContextInterface user = ServicesDelegate.getUserContext(web.request("/Home.do"));
        MockHttpServletRequest r = web.request("/Home.do");
        r.addParameter("saspfs_sessionid", first);
        assertEquals("alice", ServicesDelegate.getUserDisplayName(r));
        // The session the key lookup ended in; its user name attribute shows the switch to alice
        // was recorded there.
        web.session = (MockHttpSession) r.getSession();
        assertEquals("alice", web.session.getAttribute("sas.framework.user.name"));
        r = web.request("/Home.do");
        r.addParameter("saspfs_sessionid", second);
        // The key of the session context already in use gives back the same user context object.
        assertSame(user, ServicesDelegate.getUserContext(r));
    }

    @Test
    public void preferencesAndLocaleComeFromTheProfile() throws Exception {
        MockHttpServletRequest r = web.request("/Home.do");
        // With nobody logged on and no preferred locale, the locale is US English.
        assertEquals(Locale.US, ServicesDelegate.getUserLocale(r));
        try {
            ServicesDelegate.getPreference(r, "Theme");
            throw new AssertionError("nobody logged on");
        } catch (SASServicesException expected) {
            // no profile
        }
        web.logon();
        r = web.request("/Home.do");
        // The preference is set under FrameworkDemo, and getPreference finds it by attribute name
        // alone; Theme, never set, comes back as "default".
        ServicesDelegate.getProfile(r).setAttribute("FrameworkDemo", "TimeDateFormat", "yyyy");
        assertEquals("yyyy", ServicesDelegate.getPreference(r, "TimeDateFormat"));
        assertEquals("default", ServicesDelegate.getPreference(r, "Theme"));
        r.addPreferredLocale(Locale.GERMANY);
        assertEquals(Locale.GERMANY, ServicesDelegate.getUserLocale(r));
        // A locale in this request attribute wins over the browser's preferred locale.
        r.setAttribute("sas.framework.Locale", Locale.JAPAN);
        assertEquals(Locale.JAPAN, ServicesDelegate.getUserLocale(r));
    }
}
