package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.config.locator.CommonLocator;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Navigation Filter checks to see if the user got to this web-application from
 * another web-app via a link (that is, the 'refer' header does not contain
 * paths corresponding to this web-application's context).
 *
 * If a referrer value is present and does not have paths for the current
 * context, it is considered back-navigation.
 */
public class NavigationFilter extends OncePerRequestFilter {
    private static final Logger logger = Logger.getLogger(NavigationFilter.class);

    private static final String REFERER = "referer";

	private static final String LOCALHOST = "localhost";

	private static final String SLASH = "/";


    /**
     * Check the referer to see if it is from the same application.
     * If not, examine the request to determine possible back URLs, labels,
     * etc.
     * @param req The current request
     * @param resp The current response
     * @param chain The filter chain
     */
	public void onDoFilter(final ServletRequest req,
			               final ServletResponse resp,
						   final FilterChain chain) throws IOException, ServletException
	{
        HttpServletRequest request = (HttpServletRequest) req;
        // Check to see if the referrer was outside this context
        if (refererIsOtherContext (request)) {
			setBackToLinks (request);
		}
        // Go to the next item in the chain.
		chain.doFilter(req, resp);
    }


    /**
     * Locates the referrer and checks to see if it is in the same context
     * as that of the request or not. If not, this method assumes the request
     * came from another application and this application is being called in a
     * 'back' scenario.
     * @param request The request being processed
     * @return 'true' if the request came from another context; 'false' otherwise
     */
    private boolean refererIsOtherContext (final HttpServletRequest request)
    {
    	//  If explicitly saying its not from back, then it's not from back
        String fromBack = request.getParameter("fromBack");
        if ("true".equals(fromBack)) {
            return false;
        }

        String referer = request.getHeader(REFERER);
        // bail if we didn't get a referer
        if (referer == null) {
            return false;
        }
        // Referers may be fully qualified URLs; only their path is compared.
        if ( referer.startsWith("http:") || referer.startsWith( "https:")){
            try {
                referer = new URL( referer).getPath();
            } catch ( MalformedURLException e){
                logger.error( e.getMessage(), e);
            }
        }
        // compare the referer to the requestURI and see if their contexts match
        referer = referer.toUpperCase();
        String requestURI = request.getRequestURI().toUpperCase();
        requestURI = requestURI.substring(0, requestURI.lastIndexOf(SLASH));
        if (requestURI.startsWith(SLASH)) {
            requestURI = requestURI.substring(1);
        }
        if (referer.substring(0, Math.max(0, referer.lastIndexOf(SLASH))).indexOf(requestURI) < 0 ) {
        	return true;
        }
        return false;

    }


    /**
     * This method does all the work of determining the correct back-url and
     * label and then makes that information available to jsp's and other Java
     * code.
     *
     * 1 - It tries to get the back tracking info from the SessionContext
     * 2 - If that is null, it gets the referer
     *
     * @param request The current request
     * @throws IOException if the application info cannot be obtained
     */
    private void setBackToLinks (final HttpServletRequest request) throws IOException
    {
        String backUrl  = null;
		String backUrlLabel = null;
		SessionContextInterface ctx = null;

		// Get the lists from the sessionContext.
		List backUrlList = null;
		int numUrls = 0;
		List backUrlLabelList = null;
		int numLabels = 0;
		try {
			ctx = ServicesDelegate.getSessionContext(request);
		} catch (SASServicesException exc ) {
			ctx = null;
		} catch (RemoteException exc ) {
			ctx = null;
		}
		if ( ctx != null) {
			Map sessionMap =(Map)request.getAttribute("saspfs_sessionrequest");
			if (sessionMap == null) {
				try {
					sessionMap = ServicesDelegate.getSessionMap( request, ctx);
				} catch (RemoteException e) {
					sessionMap = null;
				}
			}
			if (sessionMap != null) {
				backUrlList = (List)sessionMap.get("saspfs_request_backurl_list");
				backUrlLabelList = (List)sessionMap.get("saspfs_request_backlabel_list");
				if (backUrlList != null) {
					numUrls = backUrlList.size();
				}
				if (backUrlLabelList != null) {
					numLabels = backUrlLabelList.size();
				}
				request.setAttribute("saspfs_sessionrequest", sessionMap);
			}
		}
		// If we found a url in the backUrlList, use that.
		if (numUrls > 0) {
			backUrl = (String)backUrlList.get( numUrls -1 );
		} else {
			// If we didn't find a url in the request then maybe it exists in
			// the 'referer' header.
			String refr = request.getHeader("referer");
			backUrl = refr;
			try {
				URL url = new URL( refr);
				String refHost = url.getHost();
				InetAddress baseIP = null;
				if ( LOCALHOST.equals( refHost)) {
					baseIP = InetAddress.getLocalHost();
				} else {
					baseIP = InetAddress.getByName(refHost);
				}
				refr = refr.replaceFirst( refHost, baseIP.getHostAddress());
			} catch (IOException e) {
				// A referer that is no URL, or whose host cannot be resolved, gives no back link.
				logger.warn( e.getMessage());
				return;
			}
			// Referers from the portal or the Preference Manager are not kept as back links.
			CommonLocator locator = CommonLocator.getInstance();
			try {
				String bipPrefix = locator.getApplicationInfo("BIP Service" ).getUriWithIP();
				if ( refr.startsWith(bipPrefix)) {
					backUrl = null;
				}
            }
			catch (SASFrameworkException e) {
				throw new IOException("Unable to obtain ApplicationInfo for Portal.");
            }
			try {
				String pmPrefix = locator.getApplicationInfo("Preference Manager").getUriWithIP();
				if ( pmPrefix.endsWith( ".do")) {
					int ndx = pmPrefix.lastIndexOf(SLASH);
					pmPrefix = pmPrefix.substring(0,ndx);
				}
				if ( refr.startsWith( pmPrefix)) {
					backUrl = null;
				}
            }
			catch (SASFrameworkException e) {
				throw new IOException("Unable to obtain ApplicationInfo for Preference Manager." );
            }
		}
		// If we found a label in the list, use that.
		if (numLabels > 0 ) {
			    backUrlLabel = (String)backUrlLabelList.get( numLabels -1 );
		}
		if ( backUrl != null) {
			if ( backUrlLabel == null) {
				backUrlLabel = RB.getString("Action.BackLink.txt");
		    }
			//
			// Stuff the first backUrl into the BackURL stack object
			// and stuff that into both the session and the sessionContext.
			BackToLink backLink = new BackToLink( backUrl, backUrlLabel);
			HttpSession hSession = request.getSession();
			Stack backStack = (Stack)hSession.getAttribute("sas.framework.BackURLStack");
			if (backStack == null) {
				backStack = new Stack();
				hSession.setAttribute("sas.framework.BackURLStack", backStack);
			}
			try {
				if (ctx != null) {
					Stack ctxBackStack = (Stack)ctx.getAttribute( "sas.framework.BackURLStack");
					if (ctxBackStack == null) {
						ctxBackStack = new Stack();
					}
					ctxBackStack.push( backLink);
					ctx.setAttribute( "sas.framework.BackURLStack", ctxBackStack);
				}
			} catch (RemoteException e) {
				logger.error( e);
			}
			backStack.push( backLink);
		}
    }

}
