/*
 * Drives the framework's actions through the Web fixture, which logs a user on in a fresh context
 * before each test and runs each request through the *.do filters of web.xml into the
 * ActionServlet. Each test checks where a request is forwarded or redirected and what the action
 * leaves behind in the request, the HTTP session or the session context. That covers the back-link
 * stack and session ending on AppReturn, the portal redirect, the exception handler's path into
 * ErrorAction and its log report, and the expired-product message.
 */
package com.ralnoro.framework.webapp.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.webapp.Web;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.framework.webapp.util.Messages;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The framework's actions as struts-config.xml maps them, through the web.xml filters.
 */
public class ActionsTest {
    private Web web;
    /**
     * The entity key logon returns; the redirects carry it as the saspfs_sessionid parameter.
     */
    private String key;

    /** An action that fails, for the exception handler (mapped at /Fail in the tests' config). */
    public static class Fail extends Action {
        /**
         * Throws so that the exception handler runs; the test expects the handler to forward to
         * /Error.do.
         */
        public ActionForward execute(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse s) {
            throw new IllegalStateException("boom");
        }
    }

    @Before
    public void logon() throws Exception {
        web = new Web();
        key = web.logon();
    }

    @Test
    public void appReturnRedirectsToTheLastBackUrl() throws Exception {
        // One back link, kept both in the HTTP session and, as a separate clone, in the session
        // context, so the test can tell that the session context copy is the one popped.
        Stack stack = new Stack();
        stack.push(new BackToLink("http://localhost:9000/other/Page.do?a=1", "Back"));
        web.session.setAttribute("sas.framework.BackURLStack", stack);
        SessionContextInterface sc = ServicesDelegate.getSessionContext(web.request("/Home.do"));
        sc.setAttribute("sas.framework.BackURLStack", stack.clone());
        // Kept because web.request would hand out a new session once this one is invalidated, and
        // the test must still check the old one.
        MockHttpSession session = web.session;
        assertEquals("http://localhost:9000/other/Page.do?a=1&saspfs_sessionid=" + key + "&fromBack=true",
            web.run(web.request("/AppReturn.do")).getRedirectedUrl());
        assertTrue(((Stack) sc.getAttribute("sas.framework.BackURLStack")).isEmpty());
        assertTrue("the last link leaves the application", session.isInvalid());
        // A new logon gives a session with no back links, so AppReturn forwards to PortalReturn
        // instead of redirecting.
        web.logon();
        assertEquals("/PortalReturn.do", web.run(web.request("/AppReturn.do")).getForwardedUrl());
    }

    @Test
    public void portalReturnRedirectsToThePortal() throws Exception {
        // Saved before the request for the same reason as in the test above.
        MockHttpSession session = web.session;
        assertEquals("http://localhost:8080/app/portal?saspfs_sessionid=" + key + "&saspfs_sessionrequest=test",
            web.run(web.request("/PortalReturn.do")).getRedirectedUrl());
        assertTrue(session.isInvalid());
    }

    @Test
    public void errorActionReportsTheExceptionTheHandlerStored() throws Exception {
        // Collects the messages that ErrorAction logs through java.util.logging.
        List records = new ArrayList();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                records.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        java.util.logging.Logger log = java.util.logging.Logger.getLogger(ErrorAction.class.getName());
        log.addHandler(handler);
        try {
            MockHttpServletRequest r = web.request("/Fail.do");
            assertEquals("/Error.do", web.run(r).getForwardedUrl());
            // The mock does not follow the forward, so the same request, which still holds what
            // the handler stored, is sent straight to the servlet as /Error.do, without the
            // filters.
            r.setServletPath("/Error.do");
            MockHttpServletResponse response = new MockHttpServletResponse();
            web.servlet().service(r, response);
            assertEquals("/WEB-INF/jsp/dialog.jsp", response.getForwardedUrl());
            // The error dialog refreshes to the portal after 60.
            assertEquals(60, r.getAttribute("sas.framework.meta_refresh_int"));
            assertEquals("http://localhost:8080/app/portal", r.getAttribute("sas.framework.meta_refresh_url"));
            assertEquals("Error", r.getAttribute("sas.framework.page.title"));
        } finally {
            // Removed even when an assertion fails, so that later tests log without this handler.
            log.removeHandler(handler);
        }
        // The first record is the report: a fixed message, the application line, the user id, then
        // the exception's message followed by its stack trace.
        String report = (String) records.get(0);
        assertTrue(report, report.startsWith("An unexpected error occurred.\nFramework Demo, version: 1.0-SNAPSHOT "
            + "2026-12-17\nUser id: alice\nboom" + IllegalStateException.class.getName() + ": boom"));
    }

    @Test
    public void expiredProductForwardsToTheDialogOrThePortletPage() throws Exception {
        MockHttpServletRequest r = web.request("/Expired.do");
        assertEquals("/WEB-INF/jsp/expired.jsp", web.run(r).getForwardedUrl());
        assertEquals("The license of this product has expired.",
            ((Messages) r.getAttribute(Messages.KEY)).getWarning(0));
        // Same request again, but from a portlet: the forward stays the same and no message is
        // stored.
        r = web.request("/Expired.do");
        r.addParameter("sasportal_portletid", "p1");
        assertEquals("/WEB-INF/jsp/expired.jsp", web.run(r).getForwardedUrl());
        assertNull("the page forward carries no message", r.getAttribute(Messages.KEY));
    }
}
