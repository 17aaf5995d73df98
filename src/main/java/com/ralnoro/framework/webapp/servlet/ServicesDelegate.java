package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.services.SASServicesFacade;
import com.ralnoro.framework.services.ServicesFacadeInterface;
import com.ralnoro.framework.webapp.config.FrameworkDelegate;
import com.ralnoro.framework.webapp.servlet.http.SessionManager;
import com.ralnoro.preferences.SASProfileInterface;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.ProfileInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Provides access to framework-related services (session, user, and profile
 * information) taking advantage of caching mechanisms available for these
 * objects.
 * <p>
 * This class treats the HTTPSession as the PRIMARY cache for these objects and
 * will check it before going to any other caches or the server for these
 * objects.
 * </p>
 * <p>
 * Caches used (in order):
 * </p>
 * <ol>
 * <li>HTTPSession
 * <li>ServletContext (for Session objects)
 * </ol>
 */

public class ServicesDelegate
{
    private static final Logger logger = Logger.getLogger(ServicesDelegate.class);

    public static final String DEFAULT_PR_DAV_REPOSITORY = "DAV";

    /**
     * Returns the default services facade implementation (SASServicesFacade).
     * When this method is invoked and there is no instance of a services facade
     * in the 'sas.services.facade' ServletContext attribute, it will be created and
     * loaded as a ServletContext attribute for use in the current context.
     * Creating a services facade can take a lot of up-front work (creating the
     * user context manager) which users will probably want to handle at
     * application startup.
     *
     * @param request
     *            The current request
     * @return An instance of SASServicesFacade
     *
     */
    public static ServicesFacadeInterface getServicesFacade(HttpServletRequest request) {
        HttpSession session = request.getSession();
        return getServicesFacade(session.getServletContext());

    }

    /**
     * Returns the default services facade implementation (SASServicesFacade).
     * When this method is invoked and there is no instance of a services facade
     * in the 'sas.services.facade' ServletContext attribute, it will be created and
     * loaded as a ServletContext attribute for use in the current context.
     * Creating a services facade can take a lot of up-front work (creating the
     * user context manager) which users will probably want to handle at
     * application startup.
     *
     * @param servletContext
     *            The current ServletContext
     * @return An instance of SASServicesFacade
     *
     */
    public static synchronized ServicesFacadeInterface getServicesFacade(ServletContext servletContext) {
        ServicesFacadeInterface facade = (ServicesFacadeInterface) servletContext.getAttribute("sas.services.facade");
        if (facade == null) {
            logger.warn("Creating and using default SASServicesFacade instance. There was none specified.");
            facade = new SASServicesFacade();
            servletContext.setAttribute("sas.services.facade", facade);

        }
        return facade;
    }

    /*
     * Retrieve user specific session "scratch-pad" for entity key.
     */
    public static Map getSessionMap(final HttpServletRequest request, final SessionContextInterface sessionContext)
            throws RemoteException
    {
        Map sessionMap = null;
        String mapName = request.getParameter("saspfs_sessionrequest");
        if (mapName != null) {
            sessionMap = (Map)sessionContext.getAttribute(mapName);
            sessionContext.removeAttribute(mapName);
        }
        return sessionMap;
    }

    /**
     * Creates a session for the given user context object and returns it
     *
     * @param request
     *            The current request
     * @param userCtx
     *            The user context
     *
     * @return A session context
     *
     * @throws SASServicesException
     *             Propagated exception
     * @throws RemoteException
     *             Propagated exception
     * @throws InitializationException
     *             Propagated exception
     */
    public static SessionContextInterface createSessionFromUser(UserContextInterface userCtx, HttpServletRequest request)
            throws SASServicesException, RemoteException, InitializationException
    {
        getServicesFacade(request).getUserService().setUser(userCtx);
        SessionContextInterface sessionCtx = getServicesFacade(request).getSessionService().newSessionContext(userCtx);
        userCtx.setSessionContext(sessionCtx);
        return getSessionContext(sessionCtx.getEntityKey(), request);
    }

    /**
     * Provides retrievel of a session context object. If the specified session
     * entity key is not on the current session, the key will be retrieved from
     * the request (as http parameter 'saspfs_sessionid') and that sessionid
     * will be used for locating the correct session context.
     *
     * @param request
     *            The current request
     *
     * @return A session context
     *
     * @throws SASServicesException
     *             Propagated exception
     */
    public static SessionContextInterface getSessionContext(HttpServletRequest request) throws SASServicesException, RemoteException {
        SessionContextInterface sessionContext = null;
        HttpSession session = request.getSession();
        if (session == null) { return null; }
        sessionContext = (SessionContextInterface) session.getAttribute("saspfs_sessionid");
        // Use the cached session context only if it matches the entity key of the request;
        // otherwise locate it by the 'saspfs_sessionid' request parameter.
        if (isMatchingEntityKey(request)) {
            return sessionContext;
        } else {
            String seKey = request.getParameter("saspfs_sessionid");
            return getSessionContext(seKey, request);
        }

    }

    /**
     * Looks up the session context with the given session entity key and
     * caches it, its user context and the key in the HTTP session. Unless the
     * request comes from a portlet, the session context is locked and a
     * SessionManager is registered for the HTTP session.
     *
     * @param seKey
     *            The session entity key
     * @param request
     *            The current request
     *
     * @return A session context, or null if there is none for the key
     *
     * @throws SASServicesException
     *             Propagated exception
     */
    public static SessionContextInterface getSessionContext(String seKey, HttpServletRequest request) throws SASServicesException, RemoteException
    {
        HttpSession session = request.getSession();
        String appName = FrameworkDelegate.getApplicationKey(request);
        SessionContextInterface sessionCtx = getServicesFacade(request).getSessionContext(seKey, appName);
        if (sessionCtx == null) { return sessionCtx; }
        // Don't add a session manager unless we are not embedded in a portlet
        if (null == request.getParameter("sasportal_portletid")) {
            Object userkey = sessionCtx.lock(appName);
            SessionManager manager = new SessionManager(sessionCtx, userkey);
            session.setAttribute("com.ralnoro.web.UserMap", manager);
            ((Map) session.getServletContext().getAttribute("com.ralnoro.web.UserMap")).put(session.getId(), manager);
        }
        session.setAttribute("saspfs_sessionid", sessionCtx);
        session.setAttribute("sas.framework.UserContext", sessionCtx.getUserContext());
        session.setAttribute("sas.framework.SessionEntityKey", seKey);
        // A display name cached for an earlier session context is not this user's.
        session.removeAttribute("sas.framework.user.name");

        return sessionCtx;
    }

    /**
     * Gets the entity key of the current session context object
     *
     * @param request
     *            The current request
     *
     * @return The current session entity key
     *
     * @throws SASServicesException
     *             Propagated exception
     */
    public static String getSessionEntityKey(HttpServletRequest request) throws SASServicesException, RemoteException
    {
        HttpSession session = request.getSession();
        String entityKey = (String) session.getAttribute("sas.framework.SessionEntityKey");
        if (entityKey == null) {
            /*
             * This should trigger re-establishing the session context
             */
            getSessionContext(request);
            entityKey = (String) session.getAttribute("sas.framework.SessionEntityKey");
        }
        return entityKey;
    }

    /**
     * Returns the current logon's user ID
     *
     * @param request
     *            The current request
     *
     * @return The current user ID
     *
     * @throws SASServicesException
     *             Propagated exception
     */
    public static String getUserID(HttpServletRequest request) throws SASServicesException, RemoteException
    {
        HttpSession session = request.getSession();
        String userID = null;
        if (isMatchingEntityKey(request))
            userID = (String) session.getAttribute("sas.framework.userid");
        if (userID != null) return userID;

        userID = getUserContext(request).getName();
        return userID;
    }

    /**
     * Returns the current logins Display/User Name attribute.
     *
     * @param request HttpServletRequest
     * @return String
     * @throws SASServicesException, RemoteException
     */
    public static String getUserDisplayName( HttpServletRequest request )  throws SASServicesException, RemoteException {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute( "sas.framework.user.name" );
        if ( userName != null) return userName;
        userName = ServicesDelegate.getUserID( request);
        // getUserID may have replaced an invalidated session with a new one.
        request.getSession().setAttribute( "sas.framework.user.name", userName);
        return userName;
    }



    /**
     * Determines if the session entity key contained in the session context
     * object matches the  one in the request. This check is made for
     * compatibility with the behavior of jsp bean property
     * 'runOptions.sasApplicationSessionID' . If the session context is null,
     * 'false' is returned. If the request carries no key, 'true' is returned.
     * If the keys do not match, the current session object is invalidated and
     * a new one is created.
     *
     * @param request
     *            The current request
     *
     * @return The boolean value 'true' if the keys match. The boolean value
     *         'false' is returned otherwise.
     *
     */
    public static boolean isMatchingEntityKey(HttpServletRequest request)
    {
        String entityKey = request.getParameter("saspfs_sessionid");
        SessionContextInterface sessionContext = (SessionContextInterface) request.getSession().getAttribute("saspfs_sessionid");
        if (sessionContext == null) {
            return false;
        } else {
            if (entityKey == null) {
                // Use what's in the session context regardless
                return true;
            }
            try {
                if (sessionContext.getEntityKey().equals(entityKey)) { return true; }
            } catch (RemoteException e) {
                logger.error(e);
            }
            request.getSession().invalidate();
            request.getSession(true);
            return false;
        }
    }

    /**
     * Determines if the request is associated with a portlet.
     *
     * @param request
     *            The current request
     *
     * @return Whether or not we are executing in a portlet
     */
    public static boolean isPortlet(HttpServletRequest request)
    {
        String portletID = request.getParameter("sasportal_portletid");
        return (null != portletID);
    }

    /**
     * Returns the current user context
     *
     * @param request
     *            The current request
     *
     * @return The current user context
     *
     * @throws SASServicesException
     *             Propagated Exception
     */
    public static UserContextInterface getUserContext(HttpServletRequest request) throws SASServicesException
    {
        HttpSession session = request.getSession();
        if (session == null) return null;
        UserContextInterface userCtx = null;
        if (isMatchingEntityKey(request))
            userCtx = (UserContextInterface) session.getAttribute("sas.framework.UserContext");
        if (userCtx != null) return userCtx;

        try
        {
            SessionContextInterface sessionCtx = getSessionContext(request);
            if ( sessionCtx == null) return null;
            userCtx = sessionCtx.getUserContext();
        }
        catch (RemoteException e)
        {
            throw new SASServicesException(e);
        }

        if (userCtx == null) { throw new SASServicesException("SessionContext contains no user context."); }

        // isMatchingEntityKey may have replaced an invalidated session with a new one.
        request.getSession().setAttribute("sas.framework.UserContext", userCtx);
        return userCtx;
    }

    /**
     * Returns the current profile of the current user
     *
     * @param request
     *            The current request
     *
     * @return The current user's profile
     *
     * @throws SASServicesException Propagated exception
     */
    static public ProfileInterface getProfile(HttpServletRequest request) throws SASServicesException
    {
        ProfileInterface profile = null;

        try
        {
            UserContextInterface user = getUserContext(request);
            if (user == null) { throw new SASServicesException("Unable to obtain a user context."); }

            profile = user.getProfile();
        }
        catch (RemoteException e)
        {
            if (request.getParameter("alertRequest") == null)
                logger.error(e);
            throw new SASServicesException(e);
        }
        return profile;
    }

    /**
     * Retrieves the given preference for the current user/profile. If there is
     * no "preference" there, the default property from the
     * ApplicationConfiguration file will be returned.
     *
     * @param request
     *            The current request
     * @param prm_pref
     *            The preference to retrive
     *
     * @return The preferene value
     *
     * @throws SASServicesException
     *             Propagated exception
     */
    public static String getPreference(HttpServletRequest request, String prm_pref) throws SASServicesException
    {
        String pref = null;
        ApplicationConfiguration appCfg = FrameworkDelegate.getApplicationConfiguration(request);

        ProfileInterface profile = getProfile(request);

        try
        {
            pref = profile.getAttribute(appCfg.getProperty("App.ProfileKey"), prm_pref);
        }
        catch (RemoteException e)
        {
            throw new SASServicesException(e);
        }
        catch (ServiceException e)
        {
            throw new SASServicesException(e);
        }

        /*
         * Fall back to the application configuration default.
         */
        if (pref == null)
        {
            pref = appCfg.getProperty(prm_pref);
        }
        return pref;
    }

    public static Locale getUserLocale(HttpServletRequest request)
    {
        Locale locale = (Locale) request.getAttribute("sas.framework.Locale");
        if (locale != null)
        { return locale; }

        try
        {
            ProfileInterface p = getProfile(request);
            SASProfileInterface sp = (SASProfileInterface) p.getProfile("SAS");
            sp.setClientLocale(request.getLocale());
            locale = sp.getLocale();
        }
        catch (Exception e)
        {
            // Suppress traces for alert requests and during initial logon
            if ( request.getParameter("alertRequest") == null 
                 && request.getAttribute("is.logon.action") == null) {
                logger.error(e);
            }
            locale = request.getLocale();
        }
        return locale;
    }
}
