package com.ralnoro.framework.webapp.action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;

/**
 * Exception handler that keeps the exception in the request attribute
 * "com.ralnoro.web.EXCEPTION", where the error action reads it, and then goes on as the Struts
 * default handler does: to the handler's configured path.
 */
public class SASExceptionHandler extends ExceptionHandler {

    public ActionForward execute( Exception ex, ExceptionConfig ae, ActionMapping mapping, ActionForm formInstance,
            HttpServletRequest request, HttpServletResponse response ) throws ServletException {
        request.setAttribute( "com.ralnoro.web.EXCEPTION", ex );
        return super.execute( ex, ae, mapping, formInstance, request, response );
    }
}
