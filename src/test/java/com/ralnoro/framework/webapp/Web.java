package com.ralnoro.framework.webapp;

import static org.junit.Assert.assertTrue;

import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.framework.webapp.servlet.UserMapListener;
import com.ralnoro.services.user.UserContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.ServletContextEvent;
import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.action.ActionServlet;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Test fixture: the web app of src/main/webapp (context path /app) in spring's mocks, with its
 * listener, the filters and ActionServlet of its web.xml, one current HTTP session, and its files
 * served over HTTP on localhost for the theme templates the tags read.
 */
public class Web {
    private static final String ROOT = "src/main/webapp";
    public static final int PORT;

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/app/", x -> {
                File f = new File(ROOT, x.getRequestURI().getPath().substring(5));
                byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    x.getResponseBody().write(body);
                }
                x.close();
            });
            server.start();
            PORT = server.getAddress().getPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final MockServletContext context = new MockServletContext(ROOT, new FileSystemResourceLoader());
    public MockHttpSession session;
    private ActionServlet servlet;

    public Web() {
        context.setContextPath("/app");
        new UserMapListener().contextInitialized(new ServletContextEvent(context));
    }

    /** A request for a path of the application (e.g. "/Step1.do") in the current session. */
    public MockHttpServletRequest request(String path) {
        MockHttpServletRequest r = new MockHttpServletRequest(context, "GET", "/app" + path);
        r.setContextPath("/app");
        r.setServletPath(path);
        r.setServerPort(PORT);
        r.addPreferredLocale(Locale.US);
        if (session != null && !session.isInvalid()) {
            r.setSession(session);
        }
        session = (MockHttpSession) r.getSession();
        return r;
    }

    /** Logs "alice" on in the current session, as the portal does; returns the entity key. */
    public String logon() throws Exception {
        return ServicesDelegate.createSessionFromUser(new UserContext("alice"), request("/portal/")).getEntityKey();
    }

    /** The ActionServlet of web.xml over struts-config.xml and the tests' own mappings. */
    public ActionServlet servlet() throws Exception {
        if (servlet == null) {
            MockServletConfig config = new MockServletConfig(context, "action");
            config.addInitParameter("config",
                "/WEB-INF/struts-config.xml,/com/ralnoro/framework/webapp/test-struts-config.xml");
            servlet = new ActionServlet();
            servlet.init(config);
        }
        return servlet;
    }

    /** Runs the request through the *.do filters of web.xml, in order, into the ActionServlet. */
    public MockHttpServletResponse run(MockHttpServletRequest r) throws Exception {
        Document d = webXml();
        List filters = new ArrayList();
        NodeList maps = d.getElementsByTagName("filter-mapping");
        for (int i = 0; i < maps.getLength(); i++) {
            if ("*.do".equals(text((Element) maps.item(i), "url-pattern"))) {
                filters.add(filter(text((Element) maps.item(i), "filter-name")));
            }
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new MockFilterChain(servlet(), (Filter[]) filters.toArray(new Filter[0])).doFilter(r, response);
        return response;
    }

    /** The named filter of web.xml, initialised with its init-params. */
    public Filter filter(String name) throws Exception {
        NodeList filters = webXml().getElementsByTagName("filter");
        for (int i = 0; ; i++) {
            Element f = (Element) filters.item(i);
            if (name.equals(text(f, "filter-name"))) {
                MockFilterConfig config = new MockFilterConfig(context, name);
                NodeList params = f.getElementsByTagName("init-param");
                for (int j = 0; j < params.getLength(); j++) {
                    Element p = (Element) params.item(j);
                    config.addInitParameter(text(p, "param-name"), text(p, "param-value"));
                }
                Filter filter = (Filter) Class.forName(text(f, "filter-class")).newInstance();
                filter.init(config);
                return filter;
            }
        }
    }

    /** A page context for a JSP answering the request. */
    public MockPageContext page(MockHttpServletRequest r) {
        return new MockPageContext(context, r, new MockHttpServletResponse());
    }

    /** Asserts that the page's HTML holds the part. */
    public static void has(String html, String part) {
        assertTrue(html, html.contains(part));
    }

    /** What the tags wrote to the page so far. */
    public static String out(PageContext page) throws Exception {
        page.getOut().flush();
        return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
    }

    private static Document webXml() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ROOT, "WEB-INF/web.xml"));
    }

    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
