package com.ralnoro.framework.webapp.actions;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AppReturnAction is responsible for dumping the session and redirecting
 * application control back to the provided BackURL.
 *
 */
public class AppReturnAction extends org.apache.struts.action.Action {

    /**
     * Logging class.
     */
    private static final Logger logger = Logger.getLogger(AppReturnAction.class);

    /**
     * Processes the control to return to the back URL. The back URL is taken
     * from the stack stored in the servlet session. If that stack is missing
     * or empty, control is forwarded to PortalReturn.do.
     *
     * @param mapping
     * 		ActionMapping for this action.
     * @param form
     * 		ActionForm. Not used.
     * @param req
     * 		Incoming user request.
     * @param res
     * 		User response.
     *
     * @return
     * 		null after redirecting to the back URL, otherwise a forward to
     * 		PortalReturn.do.
     */
    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest req,
        HttpServletResponse res ) throws Exception {

        HttpSession session = req.getSession();
        SessionContextInterface sci = ServicesDelegate.getSessionContext( req );
        // Two stacks share this name. The one in the servlet session drives the redirect; the one
        // in the session context is only popped to keep it in step.
        Stack backStack = (Stack) session.getAttribute( "sas.framework.BackURLStack" );
        // If the session context cannot supply the key, the redirect carries an empty session id.
        String entityKey = "";
        try {
            entityKey = ServicesDelegate.getSessionEntityKey( req );

            // clean up any remains of a back URL stack which may exist in the session context.
            Stack ctxBackStack = (Stack) sci.getAttribute( "sas.framework.BackURLStack" );

           // Only the top entry is popped and written back. A missing or empty stack is left
           // untouched.
           if (( ctxBackStack != null ) && ( !ctxBackStack.isEmpty() )) {
 			  ctxBackStack.pop();
 			  sci.setAttribute("sas.framework.BackURLStack", ctxBackStack );
           }
        } catch ( RemoteException rex ) {
        	// The session context is unavailable; the return is still handled from the servlet session.
        	logger.error( rex );
        }

        /*
         * Back URL stack was unable to be recovered from the session.
         */
	 	if ( ( backStack == null ) || ( backStack.isEmpty() ) ) {
	 		// With no back URL left, control falls back to the portal return.
	 		return new ActionForward( "/PortalReturn.do" );
	 	}

        /*
         * Back URL stack was retrieved from the session.
         */
	 	BackToLink url = (BackToLink) backStack.pop();
        // Leaving the application drops the framework identity attributes. Returns within the
        // application keep them.
        if (!url.isIntraApplication()) {
        	dumpSession( session );
        }
    	// Must run before invalidate below, because attribute access on an invalidated session
    	// throws IllegalStateException.
    	cleanSession(session);
    	// The session is invalidated only when this was the last back URL and it leads outside the
    	// application.
    	if (backStack.isEmpty() && !url.isIntraApplication()) {
    		session.invalidate();
        }
    	String sURL = url.getURL();
    	// "&" is used if the URL already has a query, otherwise "?". For example, "a.jsp?x=1"
    	// becomes "a.jsp?x=1&saspfs_sessionid=K&fromBack=true".
    	sURL += (sURL.indexOf("?")>0) ? "&" : "?";
    	sURL += "saspfs_sessionid" + "=" + entityKey;
    	sURL += "&fromBack=true";
    	res.sendRedirect(sURL);
    	// Null tells Struts the response is already complete.
    	return null;
    }

    /**
     * Dumps the session to stop a possible looping session takeover. If the user continues to
     * have the back URL stack set then he will never be able to log out. By dumping the session
     * contents we force the dumping of the backURL stack which is the chief culprit.
     *
     * @param session
     * 		Session to dump.
     */
    protected void dumpSession( HttpSession session ) {

        //	Invalidate the framework session so to force a new session-takeover
        session.removeAttribute( "saspfs_sessionid" );
        session.removeAttribute( "sas.framework.SessionEntityKey" );
        session.removeAttribute( "sas.framework.UserContext" );
        session.removeAttribute( "com.ralnoro.web.UserMap" );
        System.gc();
    }

    /**
     * Removes every session attribute whose name starts with "ds_".
     *
     * @param session
     * 		Session to clean.
     */
    protected void cleanSession( HttpSession session ) {

    	for (Enumeration e=session.getAttributeNames(); e.hasMoreElements(); ) {
    		String sAttrName = (String) e.nextElement();
    		if (sAttrName.startsWith("ds_")) {
    			session.removeAttribute(sAttrName);
    		}
    	}
    }
}
