/*
 * Stand-in for the component property manager of an outside UI library (outside code that is not
 * available here): the per-request locations of the images, styles and templates that UI
 * components use.
 */
package com.ralnoro.servlet.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Image, style and template locations for the UI components of one request.
 */
public class ComponentPropertyManager
{
    private static final String KEY = ComponentPropertyManager.class.getName();

    private String imageLocation;
    private String styleLocation;
    private String templateURLLocation;

    /**
     * Returns the request's manager, creating it and keeping it as a request attribute when absent.
     */
    public static ComponentPropertyManager getInstance(HttpServletRequest request)
    {
        ComponentPropertyManager manager = (ComponentPropertyManager) request.getAttribute(KEY);
        if (manager == null)
        {
            manager = new ComponentPropertyManager();
            request.setAttribute(KEY, manager);
        }
        return manager;
    }

    public void setImageLocation(String imageLocation)
    {
        this.imageLocation = imageLocation;
    }

    public String getImageLocation()
    {
        return imageLocation;
    }

    public void setStyleLocation(String styleLocation)
    {
        this.styleLocation = styleLocation;
    }

    public String getStyleLocation()
    {
        return styleLocation;
    }

    public void setTemplateURLLocation(String templateURLLocation)
    {
        this.templateURLLocation = templateURLLocation;
    }

    public String getTemplateURLLocation()
    {
        return templateURLLocation;
    }
}
