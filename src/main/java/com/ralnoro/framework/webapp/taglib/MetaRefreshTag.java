package com.ralnoro.framework.webapp.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * MetaRefreshTag tag to build the meta tag that forces the page to refresh on a certain interval.
 * This tag will not write the HTML if the attribute <code>sas.framework.meta_refresh</code> is
 * set to false within the request scope.  Additionally, the attribute <code>sas.framework.meta_refresh_url</code> 
 * can be used to override the JSP that the page will navigate on browser timeout.  The default is to
 * navigate to <code>TimedOut.do</code> on timeout.
 */
public class MetaRefreshTag extends UITagSupport
{
    private String url      = null;
    private String interval = null;

	/**
	 * Getter for URL
	 * @return URL string
	 */
	public String getUrl()
    {
		return url;
	}
	
	/**
	 * Setter for URL
	 * @param url URL string
	 */
	public void setUrl(String url)
    {
		this.url = url;
	}
	
	/**
	 * Returns the set interval value
	 * @return string of interval set
	 */
	public String getInterval()
    {
		return interval;
	}
	
	/**
	 * Sets the interval the page should refresh at.  Interval should be in seconds.
	 * @param interval
	 */
	public void setInterval(String interval)
    {
		this.interval = interval;
	}
	
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {		
    	// The attribute must be a Boolean if present; absent means the refresh is written.
    	Boolean refresh = (Boolean) pageContext.getAttribute("sas.framework.meta_refresh",PageContext.REQUEST_SCOPE);
    	if (refresh == null)
        {
    		refresh = Boolean.TRUE;
    	}
    	
    	if (!refresh)
        {
    		return SKIP_BODY;
    	}
    	
        // Precedence runs from the session timeout, to the request's meta_refresh_int Integer, to
        // this tag's interval attribute. A non-numeric tag value fails the page with a
        // JspException.
    	// Get the session out so we know the timeout interval
        int sessionInterval = pageContext.getSession().getMaxInactiveInterval();
        
        // See if the it set in the request scope
        Integer requestInterval = (Integer) pageContext.getAttribute("sas.framework.meta_refresh_int",PageContext.REQUEST_SCOPE);
    	if (requestInterval != null)
        {
    		sessionInterval = requestInterval.intValue();
    	}
        
    	// Override interval if set on this tag
    	if ( getInterval() != null)
        {
            try
            {
                sessionInterval = Integer.parseInt(getInterval());   
    		}
            catch (NumberFormatException nfe)
            {
    			throw new JspException("MetaRefreshTag: interval attribute not a number; " + nfe.getMessage());
    		}
		}
    	

    	// See if the URL was set
        String refreshLocation = getUrl();
        
        
        // URL precedence is the tag attribute, then the request's meta_refresh_url, then the
        // TimedOut.do default.
        if ( getUrl() == null )
        {
            refreshLocation = (String) pageContext.getAttribute("sas.framework.meta_refresh_url",PageContext.REQUEST_SCOPE);
            if (refreshLocation  == null )
            {
                // The context path is appended with no separator, followed by the user's locale,
                // e.g. contextPath + "TimedOut.do?_locale=en_US".
                StringBuffer buffer = new StringBuffer(); 
                buffer.append(getContextPath());
                buffer.append("TimedOut.do");
                buffer.append("?_locale=");
                buffer.append(getUserLocale().toString());
                refreshLocation = buffer.toString();
            }
        }

        JspWriter out = pageContext.getOut();
        try
        {
            // Writes <meta http-equiv="refresh" content="N; url=...">, where N is the chosen
            // interval in seconds.
            out.print("<meta http-equiv=\"refresh\" content=\"");
            out.print(Integer.toString(sessionInterval));
            out.println("; url=" + refreshLocation + "\">");
        }
        catch (IOException ioe)
        {
            throw new JspException("MetaRefreshTag. " + ioe.getMessage());
        }

        return SKIP_BODY;
    }
}
