package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.config.locator.CommonLocator;
import com.ralnoro.framework.webapp.config.FrameworkDelegate;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;
import com.ralnoro.util.Template;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * This class defines a pop-up menu containing a set of icons, that is to be used
 * in the actions bar of a remote java portlet.
 */
public class PortletPopupMenuTag extends TablePopupMenuTag {
  
  public static final String ICON_WIDTH  = "18";
  public static final String MENU_SEPARATOR  = "MenuSeparator.gif";

  //absolute urls
  public static final String ABSOLUTE = "absolute";
  //relative urls
  public static final String RELATIVE = "relative";
  public String urls = ABSOLUTE;

  private static final Logger logger = Logger.getLogger(PortletPopupMenuTag.class);

  // Include the unique id in the popup menu id name.
  public String getId() {
    // On the first call, the unique id is folded into the stored id and then cleared. After that,
    // getUniqueId returns nothing to append, so repeated calls return the same id.
    String id = super.getId();

    if (getUniqueId() != null) {
      id = new StringBuffer().append(id).append(getUniqueId()).toString();
      super.setId(id);
      setUniqueId(null);
    }

    return id;
  }

  protected String getPopupMenuHTML(List actionList) throws ThemeException, IOException {

	// The image column is always used here, and shadeAction/unshadeAction always get true, whether
	// or not any action has an icon.
	imageStyle = "popupMenuActionImage";
	    
	// Get the table contents for each action or menu seperator.
	StringBuffer contents = new StringBuffer();
	Action action;
	String actionName;
	int actionCount = 0;
	    
	// Always start from the first row when loading the page.
	setStartRow(0);
	// Set the end row to the row count so that all rows are rendered.
	setEndRow(getModelInstance().getRowCount()-1);
	    
	Iterator it = actionList.iterator();
	// Unlike the vertical menu, every separator is written, including a trailing one. Row names
	// omit the unique id because getId already includes it.
	while (it.hasNext()) {
	   // Get the type of action.
	   Object o = it.next();
	    	
	   // Set the name of the action.
	   actionName = new StringBuffer().append(getId()).append("_action").append(actionCount).toString();
	    
	   // For a menu seperator create an HTML menu seperator
	   if (o instanceof String) {
	     contents.append(getSeparatorHTML(actionName));
	   }
	   // Submenus are not expanded.
	   else if (o instanceof ActionList) {
	   }
	   // This is a normal command action.
	   else {
	     action = (Action) o;
	     contents.append(getActionHTML(actionName, action));
	   }
	    
	   actionCount++;
	}
	    
	StringBuffer html = new StringBuffer(500);
	    
	// Wrap the menu table in a hidden, absolutely positioned DIV.
	String divId = getId();
	html.append("<div id=\"").append(divId).append("\" style=\"display:none;position:absolute;z-index:999\">");
	html.append("<table class=\"popupMenuBox\" cellspacing=\"0\" cellpadding=\"0\">");
    // All cells from getActionHTML and getSeparatorHTML are plain <td>s, so they must sit inside
    // this single <tr>.
    html.append("<tr>\n");
	html.append(contents);	
	html.append("</tr></table></div>\n");
	
	HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
	// The end row is set before the loop to the model's row count minus one. Five rows store "4",
	// and an empty model stores "-1".
	req.setAttribute("sas.max.portlet.popmenu.rows", Integer.toString(getEndRow()));
	    
	return html.toString();
  }

  /**
	   * This method generates the HTML for an action in the drop down popup menu.
	   */
  protected String getActionHTML(String actionName,
                                 Action action) throws ThemeException {

    String command = buildCommand(action);
    String name = (String) action.getValue("Name");
    String iconName = (String) action.getValue("SmallIconName");

    // Get the command target for the action.
    String target = (String) action.getValue(ACTION_TARGET);

    // If the action is rendering in a form then set the target.
    if (StringUtils.isNotEmpty(getForm())) {
      // Inside a form the target is always _self. Otherwise the action's own target is used,
      // defaulting to _self below.
      target = DEFAULT_TARGET;
    }

    // Get the command icon for the action.
    StringBuffer icon = new StringBuffer();
    if(StringUtils.isNotEmpty(iconName)) {
      String iconSrc = new StringBuffer().append(getImagesPath()).append(iconName).toString();
      icon.append("<img src=\"").append(iconSrc).append("\" border=\"0\" id=\"").append(actionName).append("Img\" alt=\"").append(name).append("\"/>");
    }

    // Rollover JavaScript Methods.
    StringBuffer onMouseOver = new StringBuffer(25);
    onMouseOver.append("shadeAction('").append(actionName).append("', true");

    StringBuffer onMouseOut = new StringBuffer(25);
    onMouseOut.append("unshadeAction('").append(actionName).append("', true");

    StringBuffer html = new StringBuffer(300);

    html.append("<td>");
    html.append("<table id=\"").append(actionName).append("\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"");
    html.append(" onMouseOver=\"").append(onMouseOver).append(");this.style.cursor='hand';\"");
    html.append(" onMouseOut=\"").append(onMouseOut).append(")\">");

    if(target == null || "".equals(target))
      target=DEFAULT_TARGET;

    html.append("<tr><td id=\"").append(actionName).append("Image").append("\" class=\"")
      .append(imageStyle).append("\" width=\"").append(ICON_WIDTH).append("\">");
    html.append("<a tabindex=\"-1\" target=\"").append(target).append("\" href=\"")
      .append(command).append("\">");
    html.append(icon);
    html.append("</a>");
    html.append("</td></tr></table>");
    html.append("</td>\n");
	   
    return html.toString();
  }
    
  /**
   * Retuns the HTML for a menu seperator in the drop down popup menu.
   */
  protected String getSeparatorHTML(String actionName) throws ThemeException {
    // Set the icon for the separator.
    StringBuffer icon = new StringBuffer();
    String iconSrc = new StringBuffer().append(getImagesPath()).append(MENU_SEPARATOR).toString();
    icon.append("<img src=\"").append(iconSrc).append("\" border=\"0\"/>");
    
    StringBuffer html = new StringBuffer(300);

    html.append("<td>");
    html.append("<table id=\"").append(actionName).append("\" cellpadding=\"0\" cellspacing=\"0\">");
    html.append("<tr><td class=\"popupMenuSeparator\">");
    html.append(icon);
    html.append("</td></tr>");
    html.append("</table></td>\n");
    
    
    return html.toString();
  }
    
  /**
   * The pid is taken from the "sas.framework.portlet" request attribute and added to parms in
   * place. Because buildCommand passes a fresh buffer for every action, it is not repeated. The
   * URL is then filled with TYPE and, unless urls is "relative", prefixed with the application
   * URI.
   */
  protected String getActionURL(Action action,
                                StringBuffer parms) {

    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    String pid = (String)req.getAttribute("sas.framework.portlet");

    addParameter(parms, new StringBuffer("pid").append("=").append(pid));
    StringBuffer urlBuffer = new StringBuffer(super.getActionURL(action, parms));
    
    Dictionary dictionary = new Dictionary();
    dictionary.set("TYPE", findType(urlBuffer.toString()));
    Template template = new Template(dictionary);
    template.setTemplate(urlBuffer.toString());
    String urlString = template.getText();
    
    urlBuffer = new StringBuffer();
    // Any urls value other than "relative" (ignoring case) is treated as absolute.
    if(!RELATIVE.equalsIgnoreCase(getUrls()))
      urlBuffer.append(appendPath(req));
    urlBuffer.append(urlString);
    
    return urlBuffer.toString();
  }

  private String findType(String url){
      // Takes the value of the "type" parameter. Example: "/x?a=1&type=grid&b=2" gives "grid".
      // When type is the last parameter, the rest of the string is returned.
      String ret = url.substring(url.indexOf("&type=")+6);
    int pos = ret.indexOf("&");

    if(pos > -1) {
      ret = ret.substring(0, pos);
    }

    return ret;
  }

  private String appendPath(HttpServletRequest req){
    String path = "";
    String appID = FrameworkDelegate.getApplicationKey(req);
    try {
      // Ensures a trailing slash so the URL can be joined directly: "/app" becomes "/app/".
      path = CommonLocator.getInstance().getApplicationInfo(appID).getUri();
      if(!path.endsWith("/"))
        path = new StringBuffer(path).append("/").toString();
    }
    catch (SASFrameworkException e) {
      // If the lookup fails, only a warning is logged and "" is returned, so the URL is left
      // relative.
      logger.warn(new StringBuffer("Cannot obtain URI for remote portlet from the application info: ").append(e.getMessage()).toString());
    }
    
    return path;
  }
    
  public String getUrls() {
    return this.urls;
  }
    
  public void setUrls(String urls) {
    this.urls = urls;
  }

}
