/*
 * Builds each filter from its web.xml declaration through Web.filter and calls it directly with an
 * empty MockFilterChain, so the test can see whether the filter passed the request on or stopped
 * it. SecurityFilter is checked for its portal redirect when nobody is logged on, NavigationFilter
 * for the back-link stack it builds from the referer, and ComponentFilter for the theme locations
 * it sets. Every filter reads the session that the fixture's last request created, so web.logon
 * changes what later requests see.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.webapp.Web;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.servlet.Filter;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The filters as web.xml declares them.
 */
public class FiltersTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own context
     * and session.
     */
    private final Web web = new Web();

    /** Runs the request through the filter; the chain is null when the filter stopped it. */
    private MockFilterChain filter(Filter filter, MockHttpServletRequest r, MockHttpServletResponse response)
            throws Exception {
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(r, response, chain);
        // MockFilterChain records the request only when the filter calls it, so a null request
        // means the filter ended the request itself.
        return chain.getRequest() == null ? null : chain;
    }

    @Test
    public void securityFilterLetsTrustedPagesAndLoggedOnUsersThrough() throws Exception {
        Filter security = web.filter("SecurityFilter");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockHttpServletRequest r = web.request("/Home.do");
        // The parameters come back in the redirect URL-encoded, so "a&b=c" becomes a%26b%3Dc,
        // followed by redirect=true.
        r.addParameter("order", "17");
        r.addParameter("note", "a&b=c");
        assertNull(filter(security, r, response));
        assertEquals("http://localhost:8080/app/portal/?order=17&note=a%26b%3Dc&redirect=true",
            response.getRedirectedUrl());
        // The stored URI is built from the request, so it carries the fixture's port.
        assertEquals("http://localhost:" + Web.PORT + "/app/Home.do",
            web.session.getAttribute("com.ralnoro.solutions.CurrentURI"));
        // TimedOut passes without a logon; Home passes only after one.
        assertNotNull(filter(security, web.request("/TimedOut.do"), response));
        web.logon();
        assertNotNull(filter(security, web.request("/Home.do"), response));
    }

    /** The size of the back link stack after a request with this referer (and fromBack). */
    private int backLinks(String referer, String fromBack) throws Exception {
        MockHttpServletRequest r = web.request("/Home.do");
        r.addHeader("referer", referer);
        if (fromBack != null) {
            r.addParameter("fromBack", fromBack);
        }
        assertNotNull(filter(web.filter("NavigationFilter"), r, new MockHttpServletResponse()));
        Stack stack = (Stack) web.session.getAttribute("sas.framework.BackURLStack");
        return stack == null ? 0 : stack.size();
    }

    @Test
    public void navigationFilterKeepsRefererFromOtherApplicationsAsBackLink() throws Exception {
        web.logon();
        SessionContextInterface sc = ServicesDelegate.getSessionContext(web.request("/Home.do"));
        // The test expects no link from this application's own pages, from the other application
        // on the portal's host, or when fromBack is set. Only the referer from another host adds a
        // link, labelled "Back".
        assertEquals(0, backLinks("http://localhost:8080/app/Step1.do", null));
        assertEquals(0, backLinks("http://localhost:8080/preferences/Edit.do", null));
        assertEquals(0, backLinks("http://127.0.0.1:9000/other/Page.do", "true"));
        assertEquals(1, backLinks("http://127.0.0.1:9000/other/Page.do", null));
        BackToLink link = (BackToLink) ((Stack) sc.getAttribute("sas.framework.BackURLStack")).peek();
        assertEquals("http://127.0.0.1:9000/other/Page.do", link.getURL());
        assertEquals("Back", link.getLabel());
        // A back URL and label the portal left in the session context win over the referer.
        Map request = new HashMap();
        request.put("saspfs_request_backurl_list", Arrays.asList("http://a/1", "http://a/2"));
        request.put("saspfs_request_backlabel_list", Arrays.asList("Reports"));
        sc.setAttribute("req1", request);
        MockHttpServletRequest r = web.request("/Home.do");
        r.addHeader("referer", "http://127.0.0.1:9000/other/Page.do");
        r.addParameter("saspfs_sessionrequest", "req1");
        filter(web.filter("NavigationFilter"), r, new MockHttpServletResponse());
        link = (BackToLink) ((Stack) web.session.getAttribute("sas.framework.BackURLStack")).peek();
        assertEquals("http://a/2 Reports", link.getURL() + " " + link.getLabel());
        // Two in the session context: the referer link from before and this one.
        assertEquals(2, ((Stack) sc.getAttribute("sas.framework.BackURLStack")).size());
    }

    @Test
    public void navigationFilterPassesReferersItCannotUseAsBackLinks() throws Exception {
        // The stack holds one link after each of these referers: none without a path, one that is
        // no URL at all, and one whose host cannot be resolved.
        assertEquals(1, backLinks("http://127.0.0.1:9000", null));
        assertEquals(1, backLinks("nopath", null));
        assertEquals(1, backLinks("http://no-such-host.invalid/other/Page.do", null));
    }

    @Test
    public void componentFilterPointsTheComponentsAtTheUsersTheme() throws Exception {
        Filter component = web.filter("ComponentFilter");
        MockHttpServletRequest r = web.request("/Home.do");
        assertNotNull(filter(component, r, new MockHttpServletResponse()));
        // Without a logon there is no theme, so no image location is set.
        assertNull("nobody logged on", ComponentPropertyManager.getInstance(r).getImageLocation());
        web.logon();
        r = web.request("/Home.do");
        filter(component, r, new MockHttpServletResponse());
        ComponentPropertyManager m = ComponentPropertyManager.getInstance(r);
        // The theme folder is served from the fixture's port under the context path; the default
        // theme comes from the user's Theme preference.
        String theme = "http://localhost:" + Web.PORT + "/app/themes/default/";
        assertEquals(theme + "images", m.getImageLocation());
        assertEquals(theme + "styles", m.getStyleLocation());
        assertEquals(theme + "templates", m.getTemplateURLLocation());
    }
}
