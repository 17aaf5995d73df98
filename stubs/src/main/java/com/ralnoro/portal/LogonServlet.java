/*
 * Stand-in for the portal and its logon (outside application that is not available here): the
 * locator's "BIP Service". It logs a user on by the name given, creates the user's session
 * context through the framework and sends the browser to the application's home page.
 */
package com.ralnoro.portal;

import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The portal's logon page: GET shows the logon form, POST logs the named user on.
 */
public class LogonServlet extends HttpServlet
{
    /**
     * Shows the logon form; after a return from the application (PortalReturn.do) it says so.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>Portal</title></head><body>");
        if (request.getParameter("saspfs_sessionrequest") != null)
        {
            out.println("<h1>Portal</h1><p>You have returned to the portal.</p>");
        }
        out.println("<h2>Log on</h2>");
        out.println("<form method=\"post\" action=\"" + request.getContextPath() + "/portal/\">");
        out.println("User name: <input type=\"text\" name=\"user\"> <input type=\"submit\" value=\"Log on\">");
        out.println("</form></body></html>");
    }

    /**
     * Creates the user and its session context, then redirects to the home page with the
     * session's entity key. Without a user name the form is shown again.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        String name = request.getParameter("user");
        if ((name == null) || (name.trim().length() == 0))
        {
            doGet(request, response);
            return;
        }
        try
        {
            SessionContextInterface session = ServicesDelegate.createSessionFromUser(new UserContext(name.trim()), request);
            response.sendRedirect(request.getContextPath() + "/Home.do?saspfs_sessionid=" + session.getEntityKey());
        }
        catch (Exception e)
        {
            throw new ServletException("Unable to log on " + name, e);
        }
    }
}
