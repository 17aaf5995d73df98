package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Filters that implement this abstract class are guaranteed to execute once per request,
 * ensuring that implementors do not implement this logic themselves!  
 * Filter logic can be applied in the onDoFilter method, which is 
 * called once  and only once  per request.  
 */
public abstract class OncePerRequestFilter implements Filter
{
    private static final String ALREADY_PROCESSED = ".FILTERED";
    private FilterConfig config;

    public void init(FilterConfig config) throws ServletException
    {
        this.config = config;
    }

    /** 
     * This method check the request for an attribute whose name
     * is this filters name (<code>getFilterName()</code> plus <code>ALREADY_PROCESSED</code>. If
     * that attribute does not exist this method will call {@link #onDoFilter(javax.servlet.ServletRequest,
     * ServletResponse, FilterChain)}.  If that attribute does exist, it will merely call doFilter on
     * the chain.  
     * @param prm_sreq the current servlet request. 
     * @param prm_sresp the current servlet response.
     * @param prm_fc the current filter chain.
     * @throws IOException if an IOException is thrown from another servlet filter or from /servlet. 
     * @throws ServletException if a ServletException is thrown from another servlet filter or from /servlet.
     */
    public void doFilter(ServletRequest prm_sreq, ServletResponse prm_sresp, FilterChain prm_fc) throws IOException, ServletException
    {
        String alreadyFilteredAttributeName = new StringBuffer().append(getFilterName()).append(ALREADY_PROCESSED).toString();

        if (null != prm_sreq.getAttribute(alreadyFilteredAttributeName)) {
            prm_fc.doFilter(prm_sreq, prm_sresp);
        } else {
            //set the "Already Filtered Attribute" to true
            prm_sreq.setAttribute(alreadyFilteredAttributeName, Boolean.TRUE);
            
            //now that the "Once Per Request" logic has been handled, call abstract
            //method to handle particular filter's logic.
            onDoFilter(prm_sreq, prm_sresp, prm_fc);
        }
    }

    /** 
     * This method is called once per request once the "Once Per Request" logic has
     * been applied.
     * @param prm_sreq Servlet Request
     * @param prm_sresp Servlet Response
     * @param prm_fc Filter Chain
     * @throws ServletException
     * @throws IOException
     */
    public abstract void onDoFilter(ServletRequest prm_sreq, ServletResponse prm_sresp, FilterChain prm_fc) throws ServletException, IOException;
    
    public String getFilterName()
    {
        return config.getFilterName();
    }

    public void destroy()
    {
    }
}
