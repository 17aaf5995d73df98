package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.webapp.util.ThemeHelper;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.webapp.themes.Theme;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/** 
 * Servlet filter that provides needed setup for UI components.
 * It points the component image, style and template locations at the
 * current user's theme, if one is available.
 */
public class ComponentFilter implements Filter
{
    private static final Logger logger = Logger.getLogger(ComponentFilter.class);

    /**
     * Does nothing.
     * 
     * @param config
     *            The filter config
     * 
     * @throws ServletException
     *             Thrown as part of the <code>Filter</code> API
     */
    public void init(FilterConfig config) throws ServletException
    {
        // do nothing
    }

    public void destroy()
    {
    }

    /**
     * Sets the image, style and template locations of the
     * {@link ComponentPropertyManager} from the current theme and then
     * continues the filter chain.
     * 
     * @param rqst
     *            The request coming in
     * @param rspns
     *            The response coming in
     * @param chain
     *            The filter chain running at this point
     * 
     * @throws IOException
     *             Propagated exception
     * @throws ServletException
     *             Propagated exception
     */
    public void doFilter(ServletRequest rqst, ServletResponse rspns, FilterChain chain) throws IOException, ServletException
    {
        if (rqst instanceof HttpServletRequest)
        {
            HttpServletRequest httpRequest = (HttpServletRequest) rqst;
            ComponentPropertyManager manager = ComponentPropertyManager.getInstance(httpRequest);
            try
            {
                Theme theme = ThemeHelper.getThemeObject(httpRequest);
                // Without a theme the component locations are left unchanged.
                if (null != theme) {
                    manager.setImageLocation(theme.getFullPath("IMAGE"));
                    manager.setStyleLocation(theme.getFullPath("STYLE"));
                    manager.setTemplateURLLocation(theme.getFullPath("TEMPLATE"));
                }
            }
            catch (ThemeException e) {
                logger.warn("Unable to retrieve the theme. This is likely because noone is logged in.", e);
            }
        }
        chain.doFilter(rqst, rspns);
    }
}
