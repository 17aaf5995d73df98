package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.config.locator.CommonLocator;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Security Filter records the current URL and 'referer' header in the session
 * (except for the Error page) and processes the 'trusted.url' parameter. If no
 * session context is available and the requested page is not on the trusted
 * list, the user is redirected to the BIP for authentication.
 *
 */
public class SecurityFilter implements Filter
{
    private static final Logger logger = Logger.getLogger(SecurityFilter.class);

    private static final String SESSION_URI       = "com.ralnoro.solutions.CurrentURI";
    private static final String SESSION_REFERER   = "com.ralnoro.solutions.Referrer";
    private static final String TRUSTED_URL       = "trusted.url";
    private static final String REFERER           = "referer";
    private static final String SLASH             = "/";

    // The list of URLs that are exempt from the LOGON process.
    List trustedURLs;

    
    /**
     * Reads the 'trusted.url' init-param and stores it in a List
     *
     * @param config
     *            The filter config being passed in to init
     *
     * @throws ServletException
     *             Propagated exception
     */
    public void init(FilterConfig config) throws ServletException
    {
        // Get any trusted URLs specified in the web.xml file and build a List from them.
        trustedURLs = new ArrayList();
        StringTokenizer tkr = new StringTokenizer(config.getInitParameter(TRUSTED_URL).trim(), ";");
        while (tkr.hasMoreTokens())
        {
            trustedURLs.add(tkr.nextToken());
        }
    }

    
    /**
     * Does nothing
     */
    public void destroy()
    {
    }

    
    /**
     * Checks to see if the requested resource is on the trusted list. If not,
     * the user will be redirected to the BIP for logon processing.
     *
     * @param rqst
     *            The incoming request
     * @param rspns
     *            The incoming response
     * @param chain
     *            The incoming filter chain
     *
     * @throws IOException
     *             Propagated exception
     * @throws ServletException
     *             Propagated exception
     */
    public void doFilter(ServletRequest rqst, ServletResponse rspns, FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest) rqst;
        HttpServletResponse response = (HttpServletResponse) rspns;
        // insure the referer and requested URI are being placed in the session.
        // If referer is null, we only want to remove the previous URL and NOT
        // add a null URL.
        String currentURL = request.getRequestURL().toString();
        // Do we even want to process this request?
        if (currentURL.indexOf("Error.do") < 0) {
            HttpSession session = request.getSession();
            session.removeAttribute(SESSION_REFERER);
            session.removeAttribute(SESSION_URI);
            String referer = request.getHeader(REFERER);
            if (referer != null) {
                session.setAttribute(SESSION_REFERER, referer);
            }

            if (currentURL != null) {
                session.setAttribute(SESSION_URI, currentURL);
            }
        }

        SessionContextInterface sessionContext;
        try
        {
            sessionContext = ServicesDelegate.getSessionContext(request);
        }
        catch (RemoteException e)
        {
            sessionContext = null;
        }
        catch (SASServicesException e)
        {
            sessionContext = null;
        }
        if (sessionContext == null)
        {
            // Determine what page is being requested...
            String currentURI = request.getRequestURI();
            String fileName = currentURI.substring(currentURI.lastIndexOf("/") + 1);
            // A path parameter such as ";jsessionid=..." is no part of the file name.
            if (fileName.indexOf(';') >= 0)
            {
                fileName = fileName.substring(0, fileName.indexOf(';'));
            }
            if (!trustedURLs.contains(fileName))
            {
                // The requested URL is not trusted and the user does not have a valid logon
                // context. Redirect them to the Logon application.
                redirect(request, response);
                return;
            }
        }

        chain.doFilter(rqst, rspns);
    }

    
    /**
     * Appends the request parameters, URL-encoded, and the redirect parameter
     * to the specified URI.
     *
     * @param prm_URI
     *            The URI witout any parameters
     * @param prm_sreq
     *            The current request
     *
     * @return The full URI with parameters
     *
     * @throws UnsupportedEncodingException
     *             Propagated exception
     */
    protected String appendParameters(String prm_URI, HttpServletRequest prm_sreq) throws UnsupportedEncodingException
    {
        StringBuffer uri = new StringBuffer(prm_URI).append("?");
        Enumeration parameterNames = prm_sreq.getParameterNames();
        while (parameterNames.hasMoreElements())
        {
            String key = (String) parameterNames.nextElement();
            String value = prm_sreq.getParameter(key);
            uri.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
        }

        uri.append("redirect=true");
        return uri.toString();
    }

    
    /**
     * Redirects to the Logon application
     *
     * @param prm_sreq
     *            The current request
     * @param prm_sresp
     *            The current response
     *
     * @throws IOException
     *             Propagated Exception
     */
    protected void redirect(HttpServletRequest prm_sreq, HttpServletResponse prm_sresp) throws IOException
    {
        try
        {
            CommonLocator locator = CommonLocator.getInstance();
            String newURL = locator.getApplicationInfo("BIP Service").getUri();
            if (!newURL.endsWith(SLASH))
            {
                newURL = new StringBuffer(newURL).append(SLASH).toString();
            }

            prm_sresp.sendRedirect(prm_sresp.encodeRedirectURL(appendParameters(newURL, prm_sreq)));
        }
        catch (SASFrameworkException e)
        {
            logger.error(e);
            throw new IOException("Unable to obtain ApplicationInfo for Portal.");
        }
    }
}
