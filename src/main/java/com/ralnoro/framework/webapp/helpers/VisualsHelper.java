package com.ralnoro.framework.webapp.helpers;

import javax.servlet.http.HttpServletRequest;

/**
 * Sets what the page shows around its content.
 */
public class VisualsHelper {

    /**
     * Sets the title of the page, kept in the request attribute "sas.framework.page.title".
     */
    public static void setPageTitle( String title, HttpServletRequest req ) {
        req.setAttribute( "sas.framework.page.title", title );
    }
}
