package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.config.FrameworkURL;
import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.util.ProfileUtil;
import com.ralnoro.swing.util.Action;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Popup help menu tag that also writes the help contents, about and topic help scripts for the
 * page.
 */
public class HelpScriptTag extends PopupMenuTag {

  private static final Logger logger = Logger.getLogger(HelpScriptTag.class);

  private static final String QUICKHELP = "HelpQuick"; // custom action
  private static final String ABOUT_ACTION = "about.jsp";
  public static final String RB_KEY = "HelpScriptTag.";
  public static final String HELP_POPUP_MENU = "sas.solutions.help.popup.menu";
  public static final String HELPMENU = "HelpMenu";
  public static final String HELPMENU_QUICKHELP_ENABLED = "HelpMenuQuickHelp";
  public static final String HELPMENU_QUICKHELP_ON = "HelpMenuQuickHelpAlwaysOn";
  public static final String HELPMENU_QUICKHELP_DISABLED =
    "HelpMenuQuickHelpDisabled";
  public static final String HELPMENU_LOGGED_OFF = "HelpLoggedOffMenu";
  private String docset = null;
  
  /**
   * Empty Constructor - HTML tag usage.
   */ 
  public HelpScriptTag() {
  }

  public void setDocset(String docset) {
    this.docset = docset;
  }

  public String getDocset() {
    return docset;
  }

  /**
   * Tag method invoked when the start tag is reached.  Writes the
   * help contents, about and topic help scripts.
   */
  public int doStartTag() throws JspException {
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    JspWriter w = pageContext.getOut();

    ApplicationConfiguration appConfig = getApplicationConfiguration();
    String definedDocSet = getDefinedDocSet(appConfig);
    String systemDocSet = getSystemDocSet(appConfig);

    // If either docset is missing, nothing is written. The getters have already logged which one
    // is missing.
    if ((definedDocSet == null) || (systemDocSet == null)) {
      return SKIP_BODY;
    }

    try 
    {    
	  // Build and print the help contents and about scripts.
	  
      StringBuffer helpContentsURLBuffer = new StringBuffer();
      helpContentsURLBuffer.append(getSASDocURL());
      // With system docset "sys", docset "app" and locale fr_CA, this becomes
      // <SASDoc>/nav.jsp?_scontent=sys.hlp/config.txt&_pcontent=app.hlp/config.txt&_viewContent=prod&_lang=fr_CA.
      helpContentsURLBuffer.append("nav.jsp?_scontent=" + systemDocSet + ".hlp/config.txt&_pcontent=");
      helpContentsURLBuffer.append(definedDocSet);
      helpContentsURLBuffer.append(".hlp/config.txt&_viewContent=prod");
      helpContentsURLBuffer.append("&_lang=" + getDocLanguage(getUserLocale()));

      StringBuffer aboutURLBuffer = new StringBuffer();
      aboutURLBuffer.append(getBaseURL());
      aboutURLBuffer.append(getContextPath());
      // A context path of "/" must not produce "//about.jsp".
      if (!getContextPath().endsWith("/"))
        aboutURLBuffer.append("/");
      aboutURLBuffer.append(ABOUT_ACTION);

      w.println("<!-- Help Contents -->");
      w.println("<script language=\"JavaScript\">");
      w.println("   function showHelpContents() {");
      w.println("       openHelpDialog(\"" + helpContentsURLBuffer.toString() + "\");");
      w.println("   }");
      w.println("   function showAbout() {");
      w.println("       openHelpDialog(\"" + aboutURLBuffer.toString() + "\");");
      w.println("   }");
      w.println("</script>");


    } catch (IOException e) {
      throw new JspException(e);
	}
	
	// Without help ids on the page, only showHelpContents and showAbout are written. The topic
	// script and toggleHelp are left out.
	List helpIds = TaglibDelegate.getHelpIds(request);
	if (helpIds == null) {
		return SKIP_BODY;
    }

      // Build and print the scripting html
      StringBuffer helpTopicURLBuffer = new StringBuffer();
      String topicName = (String) pageContext.getAttribute("sas.framework.taglib.HelpScriptTag.page", PageContext.REQUEST_SCOPE);
      // A missing, empty or "NONE" topic is sent as an empty _topic parameter.
      if(topicName == null || topicName.equals("") || "NONE".equalsIgnoreCase(topicName))
        topicName = "";

	// A topic docset set in request scope takes precedence over the application docset.
	String topicDocSet = getTopicDocSet();
	if (topicDocSet == null)
		topicDocSet = getDefinedDocSet(appConfig);

      helpTopicURLBuffer.append(getSASDocURL());
      helpTopicURLBuffer.append("doc.do?_topic=");
      helpTopicURLBuffer.append(topicName);
      helpTopicURLBuffer.append("&_docSet=" + topicDocSet);
      helpTopicURLBuffer.append("&_pcontent=" + topicDocSet + ".hlp/config.txt&_scontent=" + systemDocSet + ".hlp/config.txt");
      helpTopicURLBuffer.append("&_lang=" + getDocLanguage(getUserLocale()));

	// get current quick help setting from profile
	
    boolean isActive = false;
      // If the profile cannot be read, quick help starts off.
      try {
         isActive = ProfileUtil.isQuickHelpOn(request);
      } catch (SASServicesException sse) {
		  // ignore this error - if we could not read help setting
		  // we will just default
		  if (logger.isDebugEnabled()) {
         logger.error("Unable to read Help setting from profile; turning default help display off.");
	  }
      }

	// build out the topic help script - need to determine whether or not
	// to hide/show the QHIs
      try {
        w.println("");
        w.println("<!-- Topic Help Scripts -->");
        w.println("<script language=\"JavaScript\">");
		w.println("   var isHelpOn=" + isActive+";");
        w.println("   function toggleHelp() {");

		// if the user has 'Turn Help on Always' unchecked then we go
		// to the hide QHIs / show QHIs behavior
		if (!isAlwaysOn(request)) {
	        w.println("      if (isHelpOn) {" );
			for (int i =0; i < helpIds.size(); i++) {
	            w.println("         document.getElementById('"+helpIds.get(i)+"').style.display=\"none\";");
			}
	        w.println("         isHelpOn = false;");
			w.println("      }");
			w.println("      else {");
			for (int i =0; i < helpIds.size(); i++) {
	            w.println("         document.getElementById('"+helpIds.get(i)+"').style.display=\"block\";");
			}
	        w.println("         isHelpOn = true;");
			w.println("      }");
		} else {
			// to support alwaysOn, we need to just open the help display
			// again
			w.println("      showHelp();");
		}

        w.println("   }");
        w.println("");
        w.println("   function showHelp() {");
        w.println("       openHelpDialog(\"" + helpTopicURLBuffer.toString() 
          + "\");");
        w.println("   }");
        w.println("</script>");
      } catch (IOException e) {
        throw new JspException("HelpScriptTag. " + e.getMessage(), e);
      }

    return SKIP_BODY;
   }

  protected boolean isAlwaysOn(HttpServletRequest request) throws JspException {
     boolean isAlwaysOn = false;
      try {
         HelpSetting currentSetting = ProfileUtil.getHelpSetting(request);
         if (currentSetting != null) {
           // Settings are compared by key. A null setting, or one that cannot be read, counts as
           // not always-on.
           isAlwaysOn = currentSetting.getKey().equals(HelpSetting.ALWAYS_ON.getKey());
         }
      } catch (SASServicesException sse) {
			  // ignore this error - if we could not read help setting
			  // we will just default
			  if (logger.isDebugEnabled()) {
         logger.error(sse);
	   }
      }
      return isAlwaysOn;	
   }
   
   public String getActionList() {
     HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

     String ret = (String) request.getAttribute(HELP_POPUP_MENU);
     // The quick-help-off flag overrides any menu name set in the request. With neither attribute
     // set, the default HelpMenu list is used.
     Boolean noQuickHelp = (Boolean) request.getAttribute("sas.framework.webapp.quick.help.off");
     if (noQuickHelp == null) noQuickHelp = Boolean.FALSE;

     if (noQuickHelp.booleanValue()) {
        return HELPMENU_QUICKHELP_DISABLED;
     }
     
     if (ret == null) {
       ret = HELPMENU;
     } 

     return ret;
   }

  /**
   * Create the HTML needed for the popup menu.
   *
   * @return an html string representing this popup
   */
  protected String getPopupMenuHTML() throws ThemeException, IOException {
    ApplicationConfiguration appConfig = getApplicationConfiguration();
    ResourceBundle resBundle =
      ResourceBundle.getBundle(
        appConfig.getProperty("WebApp.Actions"),
        getUserLocale());
    ActionResourceLoader arl = new ActionResourceLoader(resBundle, this);
    // use default action list, unless override specified
    List actions = arl.getActionList(getActionList()).getActions();
    if (actions == null) {
      return "";
    }
    // check for existence of context sensitive help, if none,
    // remove from actionlist
    if (TaglibDelegate.getHelpIds((HttpServletRequest) pageContext.getRequest())
      == null) {
      Iterator i = actions.iterator();
      while (i.hasNext()) {
        Object action = i.next();
        if (action instanceof Action) {
          String command = (String) ((Action) action).getValue("ActionCommandKey");
          if (QUICKHELP.equals(command)) {
            // matched, remove
            i.remove();
          }
        }
      }
    }
    return getPopupMenuHTML(actions);
  }

  /**
   * Returns the SASDoc URL, ending with a slash.
   */
  private String getSASDocURL() {
    StringBuffer ret = new StringBuffer();

    // The SASDoc URL
    String sasdocURL = "";
      // If the SASDoc URL cannot be built, it stays empty, and the result becomes "/".
      try {
        sasdocURL = FrameworkURL.createURL("SASDoc");
      } catch (MalformedURLException mue) {
        if (isDebugEnabled()) {
          logger.debug("Error reading URL for SASDoc SoftwareComponent: " + mue.getMessage());
        }
      }

    ret.append(sasdocURL);
    // Callers append page names such as "nav.jsp" directly, so the result must end in a slash.
    if (!sasdocURL.endsWith("/")) {
        ret.append("/");
      }

    return ret.toString();
  }

  /**
  * Returns the docset that has been defined for this application
  */
  private String getDefinedDocSet(ApplicationConfiguration appConfig) {
  	String definedDocSet = appConfig.getProperty("WebApp.DocSet"); 
	if (definedDocSet == null) {
		logger.error("ERROR: There is no docset defined for the " + appConfig.getApplicationKey() + " application. " + "Check the Application Configuration metadata.");
	}
  	return definedDocSet;
  }

  /**
   *  Returns the docset for the current QHI topic in this page
   */
	private String getTopicDocSet() {
		return (String)pageContext.getAttribute("sas.framework.topic.docset", PageContext.REQUEST_SCOPE);
	}

  /**
  * Returns the system docset that has been defined for this application
  */
  private String getSystemDocSet(ApplicationConfiguration appConfig) {
  	String systemDocSet = appConfig.getProperty("WebApp.SystemDocSet"); 
	if (systemDocSet == null) {
		logger.error("ERROR: There is no system docset defined for the " + appConfig.getApplicationKey() + " application. " + "Check the Application Configuration metadata.");
	}
  	return systemDocSet;
  }

  /**
  * Returns the locale formatted for use with SASDoc
  */
  protected String getDocLanguage(Locale userLocale) {
	// Gives "en" without a language, "de" without a country, and "en_US" with both.
	String lang = userLocale.getLanguage();
	//default to english...
	if (lang==null || lang.length() == 0){
		return "en";
	}
	String country = userLocale.getCountry();
	if (country == null || country.length() == 0) {
		return lang;
	}
	return lang + "_" + country;
  }

  
}
