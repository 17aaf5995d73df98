package com.ralnoro.framework.webapp.actions;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.config.locator.CommonLocator;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.config.FrameworkDelegate;
import com.ralnoro.framework.webapp.helpers.StrutsHelper;
import com.ralnoro.framework.webapp.helpers.VisualsHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * General error action. Dumps critical exception information to the log and forwards to the error dialog.
 */
public class ErrorAction extends org.apache.struts.action.Action {
	public static final String RB_KEY = "ErrorAction.";
	/**
	 * Request attribute marking an error as already reported. When it is present, only a short
	 * dump goes to stderr.
	 */
	private static final String ERROR_PROCESSED = "Error.Already.Processed";
	private static final String NEWLINE = "\n";

	/**
	 * Logging class.
	 */
	private static final Logger logger = Logger.getLogger(ErrorAction.class);
	
	/**
	 * Grab the error and log critical information.
	 *
	 * @param mapping
	 * 		This action's mapping.
	 * @param form
	 * 		This action's form.
	 * @param req
	 * 		Incoming user request.
	 * @param res
	 * 		Outgoing user response.
     *
	 * @return
	 * 		Forward to the error dialog.
	 */
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest req,
		HttpServletResponse res ) throws Exception {
		// Everything is wrapped so that a failure while reporting still falls back to stderr. The
		// dialog forward is always returned.
		try {
			
			/*
			 *	Error has already been processed, just dump to log and get out of here.
			 */
			if ( req.getAttribute( ERROR_PROCESSED ) != null ) {
				System.err.println( RB.getString( "ErrorAction.failed.error.report.txt" ) );
				Exception e = (Exception) req.getAttribute( "com.ralnoro.web.EXCEPTION" );
				System.err.println(e.getMessage());
				e.printStackTrace();
				return StrutsHelper.forwardDialog( mapping, req );
			}

			ApplicationConfiguration ac = FrameworkDelegate.getApplicationConfiguration( req );

			Locale locale = ServicesDelegate.getUserLocale( req );

			Exception e = (Exception) req.getAttribute( "com.ralnoro.web.EXCEPTION" );
		
			StringBuffer buf = new StringBuffer();
			buf.append( RB.getString( "ErrorAction.error.txt" ) );
			buf.append( NEWLINE );
			buf.append(
				ac.getApplicationName(locale, this)+
				", version: "+ac.getBuildVersion()+" "+ac.getBuildDate() );
			buf.append( NEWLINE );
			buf.append( "User id: " );
			buf.append( getUserName( req ) );
			buf.append( NEWLINE );
			buf.append( e.getMessage() );
			buf.append( getStackTrace( e ) );
			buf.append( NEWLINE );
			// Report layout: header, application name with version and build date, user, exception
			// message, stack trace.
			logger.error( buf.toString() );
			
			// Refresh the error page after 60 seconds.
			req.setAttribute( "sas.framework.meta_refresh_int", new Integer( 60 ) );

			// The refresh target is the URI of the BIP Service application.
			String sExitURI = CommonLocator.getInstance().getApplicationInfo( "BIP Service" ).getUri();
			req.setAttribute( "sas.framework.meta_refresh_url", sExitURI );			
			VisualsHelper.setPageTitle( RB.getString( "pageError.title.txt", locale ), req );
		} catch ( Exception fex ) {
			// The fallback writes to stderr, not the logger, so it still produces output when the
			// reporting path itself failed.
			System.err.println( RB.getString( "ErrorAction.failed.error.report.txt" ) );
			Exception e = (Exception) req.getAttribute( "com.ralnoro.web.EXCEPTION" );
			if ( null != e ) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			} else {
				System.err.println( "Received unexpected null for servlet error. This may have been caused by " +
					"ErrorAction being called directly without going through the ExceptionHandler." );
				System.err.println( "   Context: " + req.getContextPath() );
				System.err.println( "   Referer: " + req.getHeader( "referer" ) );
			}
			System.err.println( RB.getString( "ErrorAction.failed.error.report.cause.txt" ) );
			System.err.println( fex.getMessage() );
			fex.printStackTrace();
		}
		
		return StrutsHelper.forwardDialog(mapping, req);
	}
	
	/**
	 * Retrieve the application user's full name.
	 *
	 * @param req
	 * 		Original user request.
     *
	 * @return
	 * 		Full name.
	 */
	protected String getUserName(HttpServletRequest req) {
		String sUserName;		
		try {
			// Either service failure gives the localized unknown-name text instead of aborting the
			// report. Other exceptions reach the catch in execute.
			sUserName = ServicesDelegate.getUserContext( req ).getName();
		} catch (RemoteException rex) {
			sUserName = RB.getString( "ErrorAction.unknown.name.txt" );
		} catch (SASServicesException sse) {
			sUserName = RB.getString( "ErrorAction.unknown.name.txt" );			
		}
		return sUserName;
	}

	/**
	 * Dump the stack trace to a string.
	 *
	 * @param t
	 * 		Exception thrown which we want the stack dump on.
     *
	 * @return
	 * 		String of the stack dump.
	 */
	protected String getStackTrace(Throwable t)	{
		StringBuffer buf = new StringBuffer();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(bs);
		
		if (t != null) {
			t.printStackTrace(pw);
			// Closing flushes the writer into bs before it is read. Without it the buffered trace
			// could be lost.
			pw.close();
			buf.append(bs.toString());
		} else {
			// A null throwable yields the text "null" rather than an exception.
			buf.append("null");
		}
		return buf.toString();
	}
}
