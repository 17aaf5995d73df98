package com.ralnoro.framework.webapp.actions;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.StrutsHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * ExpiredProductAction is responsible for setting up the expiry dialog.
 * 
 */
public class ExpiredProductAction extends org.apache.struts.action.Action {

	/**
	 * Logging class.
	 */
	private static final Logger logger = Logger.getLogger(ExpiredProductAction.class);
	

	/**
	 * Extracts the product name from the request and displays the expiry
	 * dialog appropriate to the current client.
	 * 
	 * @param mapping
	 *            ActionMapping for this action. This action expects to have
	 *            been forwarded to in the event of an expired product. This
	 *            object will choose the proper dialog to display depending on
	 *            the type of client.
	 * @param form
	 *            ActionForm. Not used.
	 * @param req
	 *            Incoming user request.
	 * @param res
	 *            User response
	 * 
	 * @return forward to an appropriate dialog.
	 */
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res ) throws Exception {
		// Reached through the "expired" forward in SASRequestProcessor. This class is exempt from
		// validateSASAction there, so showing this page cannot loop.
		ActionForward forward;
		// Retrieve the SAS product name from the request		
		String sProductName = (String) req.getAttribute( "sas.framework.product.name" );
		
		// If the attribute is unset, string concatenation logs "null".
		logger.warn( "Failed trying to validate: " + sProductName );
		
		// check if the request has portlet stuff in it
		if ( FrameworkHelper.isPortlet( req ) ) {
			// display the portlet expiry HTML page
			forward = StrutsHelper.forward( mapping, req );
		} else {
			// display the web pop-up expiry dialog
			forward = StrutsHelper.forwardDialog( mapping, req );
		}
		// Portlet requests get the plain page forward; all others get the pop-up dialog forward.
		return forward;
	}
}
