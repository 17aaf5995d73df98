/*
 * Writes script includes and an inline script that calls sas_FastClick_createFastClickManager,
 * passing a quoted service URL only when the request arrived over https.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.config.FrameworkURL;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class DisableTag extends UITagSupport {

	// loggers
	private static final Logger logger = Logger.getLogger(DisableTag.class);

	/**
	 * Default constructor
	 */
	public DisableTag() {
	}

        @Override
	public int doStartTag() throws JspException {

		JspWriter w = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		try {
			// Left empty over plain http, so the generated call passes no argument.
			String fastClickLoc = "";
                        // The includes are printed ahead of the inline script, so the page loads
                        // them before the call runs.
                        w.println("<script language=\"javascript\" src=\"scripts/sas_Common.js\"></script>");                        
                        w.println("<script language=\"javascript\" src=\"scripts/sas_FastClickProtection_CustomFunctions.js\"></script>");
                        w.println("<script language=\"javascript\" src=\"scripts/sas_FastClickProtection.js\"></script>");
			w.println("<script language=\"javascript\">");
			// The scheme must match "https" exactly, in lower case.
			boolean isSecure = "https".equals(request.getScheme());
			if (isSecure) {
				// The double quotes make the URL a JavaScript string literal inside the call.
				fastClickLoc = "\"" + FrameworkURL.createURL("StreamContentServlet", "BIP Service", "NOOP=true") + "\"";
			}
			w.println("if (sas_FastClick_createFastClickManager != null &&");
			w.println("    typeof sas_FastClick_createFastClickManager == 'function');");
			w.println("{");
			w.println("    sas_FastClick_createFastClickManager(" + fastClickLoc + ");");
			w.println("}");
			w.println("</script>");
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
			throw new JspException(ex);
		}

		// SKIP_BODY means any body inside the tag is never evaluated.
		return SKIP_BODY;
	}
}
