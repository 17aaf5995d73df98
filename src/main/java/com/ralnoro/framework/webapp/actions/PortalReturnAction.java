package com.ralnoro.framework.webapp.actions;

import com.ralnoro.framework.config.locator.CommonLocator;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * PortalReturnAction is responsible for dumping the session and redirecting
 * application control back to the portal.
 *
 */
public class PortalReturnAction extends org.apache.struts.action.Action {

	public static final String className = "com.ralnoro.framework.webapp.actions.PortalReturnAction";

    /**
     * Processes the control to return to the portal. The redirect target is
     * the URI of the BIP Service application.
     *
     * @param mapping
     * 		ActionMapping for this action. This action forwards to "failure"
     * 		when no session id is stored in the session.
     * @param form
     * 		ActionForm. Not used.
     * @param req
     * 		Incoming user request.
     * @param res
     * 		User response.
     *
     * @return
     * 		The "failure" forward, or null after redirecting.
     */
    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest req,
        HttpServletResponse res ) throws Exception {

        HttpSession session = req.getSession();

		// The "saspfs_sessionid" attribute holds the session context. Without it there is nothing
		// to return with, so "failure" is used.
		SessionContextInterface sci = (SessionContextInterface) session.getAttribute("saspfs_sessionid");

		if (sci == null) {
			return mapping.findForward("failure");
		}
		
		// At this point, simply set up the redirect URL
		// and send it back to the requester.
		// The URL is fully built before dumpSession, which invalidates the session.
		String sURL = CommonLocator.getInstance().getApplicationInfo("BIP Service").getUri();
		// "&" is used if the base URI already has a query, otherwise "?".
		// "saspfs_sessionrequest=test" is always appended last.
		sURL += (sURL.indexOf("?")>0) ? "&" : "?";
		sURL += "saspfs_sessionid" + "=" + ServicesDelegate.getSessionEntityKey(req);
		sURL += "&" + "saspfs_sessionrequest" + "=test";
		
		dumpSession( session );
		res.sendRedirect(sURL);
		return null;
    }

    /**
     * Dumps the session to stop a possible looping session takeover. If the
     * user continues to have the return URL set then he will never be able to
     * log out. By dumping the session contents we force the dumping of the
     * return URL which is the chief culprit.
     *
     * @param session
     * 		Session to dump.
     */
    protected void dumpSession( HttpSession session ) {

        //	Invalidate the framework session so to force a new session-takeover
        session.removeAttribute( "saspfs_sessionid" );
        session.removeAttribute( "sas.framework.SessionEntityKey" );
        session.removeAttribute( "fromPortal" );
        session.removeAttribute( "com.ralnoro.web.UserMap" );
        // The removals run first, because attribute calls on an invalidated session throw
        // IllegalStateException. Unlike AppReturnAction, this always invalidates.
        session.invalidate();
    }
}
