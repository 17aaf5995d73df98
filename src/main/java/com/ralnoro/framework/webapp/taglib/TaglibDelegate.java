/*
 * Static helpers shared by the tags. They build base URLs and context paths from the request,
 * resolve the user's locale and context, detect portlet requests, write theme images as HTML img
 * tags and give out page-unique help ids. Shared state travels in attributes under "sas.framework"
 * keys: the locale in the request, the user context in the session, and the list of help ids in
 * the request, which grows with every getHelpId call.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.webapp.themes.Image;
import com.ralnoro.webapp.themes.Theme;
import com.ralnoro.webapp.themes.ThemeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class TaglibDelegate
{

    /**
     * Returns scheme, server name and (if not 80) port of the request.
     */
    public static String getBaseURL(HttpServletRequest request)
    {
        String scheme = request.getScheme();
        String serverName = request.getServerName();
        int serverPort = request.getServerPort();

        StringBuffer result = new StringBuffer();
        result.append(scheme);
        result.append("://");
        result.append(serverName);

        if (serverPort != -1 && serverPort != 80)
        {
            result.append(":");
            result.append(serverPort);
        }

        return result.toString();
    }

    static String getPath(HttpServletRequest request)
    {
        return request.getContextPath();
    }

    static Locale getUserLocale(HttpServletRequest request)
    {
        // A locale set on the request takes precedence over the services lookup.
        Locale locale = (Locale) request.getAttribute("sas.framework.Locale");

        try
        {
            if (locale == null)
            {
                locale = ServicesDelegate.getUserLocale(request);
            }

        }
        catch (Exception e)
        {
            // fall back to the request locale
            locale = request.getLocale();
        }

        return locale;
    }

    public static UserContextInterface getUserContext(HttpServletRequest request)
    {
        return (UserContextInterface) request.getSession().getAttribute("sas.framework.UserContext");
    }

    static boolean isPortlet(HttpServletRequest request)
    {
        // The request counts as a portlet when the parameter is present, even if it is empty.
        String portletName = request.getParameter("sasportal_portletid");
        return null != portletName;
    }

    static boolean isIncluded(HttpServletRequest request)
    {
        // Same test as isPortlet, so isAbsolute also reduces to isPortlet.
        return isPortlet(request);
    }

    static boolean isAbsolute(HttpServletRequest request)
    {
        return isPortlet(request) || isIncluded(request);
    }

    static String getContextPath(HttpServletRequest request, boolean absolute)
    {
        StringBuffer path = new StringBuffer();

        // Add base URL if absolute (e.g. portlet) or forced by the caller
        if (isAbsolute(request) || absolute)
        {
            path.append(getBaseURL(request));
        }

        // Add context path
        path.append(getPath(request));

        // Ensures callers can append a relative path directly after the result.
        if (!getPath(request).endsWith("/"))
        {
            path.append("/");
        }

        return (path.toString());
    }

    static String getContextPath(HttpServletRequest request)
    {
        return getContextPath(request, false);
    }

    public static String getImageFromTheme(HttpServletRequest request, Theme theme,
            String name) throws ThemeException
    {
        return getImageFromTheme(request, theme, name, null);
    }

    public static String getImageFromTheme(HttpServletRequest request, Theme theme,
            String name, String id) throws ThemeException
    {
        return getImageFromTheme(request, theme, name, id, null);
    }

    public static String getImageFromTheme(HttpServletRequest request, Theme theme,
            String name, String id, String onclick) throws ThemeException
    {
        return getImageFromTheme(request, theme, name, id, onclick, null);
    }

    /**
     * Attribute values are appended as given, without HTML escaping; optional attributes are added
     * only when non-null.
     */
    public static String getImageFromTheme(HttpServletRequest request, Theme theme,
            String name, String id, String onclick, String resourceBundleName)
            throws ThemeException
    {
        StringBuffer imageTag = new StringBuffer();
        Image image = getImageFile(request, theme, name);
        imageTag.append("<img src=\"");
        imageTag.append(image.getFile());
        imageTag.append("\" border=\"0\"");

        String description = image.getAltTextKey();

        if (description != null)
        {
            // With a bundle name, the alt text key is translated and a missing key throws
            // MissingResourceException; without one, the key itself becomes the alt text.
            if (resourceBundleName != null)
            {
                ResourceBundle messages = ResourceBundle
                        .getBundle(resourceBundleName, getUserLocale(request));
                description = messages.getString(description);
            }

            imageTag.append(" alt=\"");
            imageTag.append(description);
            imageTag.append("\"");
        }

        // The title uses the image description directly, with no bundle lookup.
        description = image.getDescription();

        if (description != null)
        {
            imageTag.append(" title=\"");
            imageTag.append(description);
            imageTag.append("\"");
        }

        // Add width and height to the image tag.
        String height = image.getHeight();
        if (height != null)
        {
            imageTag.append(" height=\"");
            imageTag.append(height);
            imageTag.append("\"");
        }
        String width = image.getWidth();
        if (width != null)
        {
            imageTag.append(" width=\"");
            imageTag.append(width);
            imageTag.append("\"");
        }

        // Add ID if given.
        if (id != null)
        {
            imageTag.append(" id=\"");
            imageTag.append(id);
            imageTag.append("\"");
        }

        // Add onclick attribute if given.
        if (onclick != null)
        {
            imageTag.append(" onClick=\"");
            imageTag.append(onclick);
            imageTag.append("\"");
        }

        imageTag.append(">");
        return imageTag.toString();
    }

    public static Image getImageFile(HttpServletRequest request, Theme theme,
            String name) throws ThemeException
    {
        // Throws instead of returning null, so callers can use the result without checks.
        if (name == null)
        {
            throw new ThemeException("Cannot retrieve image name 'null'.");
        }

        Image imageFile = theme.getImage(name);
        if (imageFile == null)
        {
            throw new ThemeException("Cannot locate image.");

        }
        return imageFile;
    }

    public static String getImagePath(HttpServletRequest request, Theme theme,
            String name) throws ThemeException
    {
        return getImageFile(request, theme, name).getFile();
    }

    /**
     * Method getHelpId.
     * 
     * @param request
     * @return String a new id for a help tag, unique on the same page.
     */
    public static String getHelpId(HttpServletRequest request)
    {
        // The list is kept per request; each new id's number is the list size before it is added,
        // so the third call on a request gives "help2".
        ArrayList ids = (ArrayList) request
                .getAttribute("sas.framework.taglib.HelpTag.ids");
        if (ids == null)
        {
            ids = new ArrayList();
        }

        // Generate a unique id for the page, e.g. help0, help1...
        StringBuffer id = new StringBuffer().append("help").append(
                Integer.toString(ids.size()));

        // Store in Request for additional tags to use
        ids.add(id.toString());
        request.setAttribute("sas.framework.taglib.HelpTag.ids", ids);

        return id.toString();
    }

    /**
     * Returns the ids generated by the HelpTag.
     */
    public static List getHelpIds(HttpServletRequest request)
    {
        // Returns null if getHelpId has not yet been called on this request.
        return (ArrayList) request.getAttribute("sas.framework.taglib.HelpTag.ids");
    }

}
