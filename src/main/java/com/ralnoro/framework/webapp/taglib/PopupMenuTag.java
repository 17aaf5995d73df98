package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.framework.webapp.util.ToggledPopMenuTO;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;
import com.ralnoro.util.Template;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringUtils;

/**
 * Renders an action list as a hidden, absolutely positioned DIV holding one table row per action
 * or separator. Client script shows the DIV. The menu id is recorded in a request attribute so
 * page scripts can find every menu.
 */
public class PopupMenuTag extends BaseTextSupport {

  private static final Logger logger = Logger.getLogger(PopupMenuTag.class);

  public static final String ACTION_TARGET = "target";
  public static final String DEFAULT_TARGET = "_self";
  
  public  static final String MENU_LIST = "com.ralnoro.solutions.menus.list";
  public  static final String TOGGLED_MENU_LIST = "sas.solutions.toggled.menus";
  
  protected String actionListName = "";
  protected String actionParms = "";
  protected String form = "";
  protected String imageStyle = "";
  protected boolean imageAlley = true;
  
  protected String otherId;
  protected boolean writeClose = false;
  
  protected String source;
  protected String uniqueId;

  /**
   * Sets the id of the form.
   */
  public void setForm(String newForm) {
    form = newForm;
  }

  /**
   * Returns the id of the form.
   */
  public String getForm() {
    return form;
  }

  /**
   * Sets the parameters string needed for this action to execute properly.<p/>
   * For example: ?TABLEVALUES&amp;WEBLOC=Resource.Table&page=1
   */
  public void setActionParms(String newActionParms) {
    actionParms = newActionParms;
  }

  /**
   * Returns the parameters string needed for this action to execute properly.<p/>
   * For example: ?TABLEVALUES&amp;WEBLOC=Resource.Table&page=1
   */
  public String getActionParms() {
    return actionParms;
  }

  /**
   * This method sets the ActionList instance that will be used to generate
   * the menu tree structure for this tag. The name parameter should match an
   * ActionList name in the Actions XML set.
   */
  public void setActionList(String newActionListName) {
    actionListName = newActionListName;
  }

  /**
   * This method gets the action list name used by this tag.
   */
  public String getActionList() {
    return actionListName;
  }

  /**
   * This method generates the HTML for the popup menu.
   */
  protected String getPopupMenuHTML() throws ThemeException, IOException {

    List actionList;

    // With session scope, the action list name is used as a session attribute key and must map to
    // a List. Otherwise the list is loaded by name from the resource bundle named by the
    // WebApp.Actions property.
    if ("session".equals(getScope())) {
      actionList = (List) pageContext.getSession().getAttribute(getActionList());
    }
    else {
      // Load the resources
      ResourceBundle rb = ResourceBundle.getBundle(getApplicationConfiguration().getProperty("WebApp.Actions"),
                                                   getUserLocale());
      ActionResourceLoader arl = new ActionResourceLoader(rb, this);
      actionList = arl.getActionList(getActionList()).getActions();
    }

    // A missing session list renders nothing rather than an empty DIV.
    if (actionList == null) {
      return "";
    }

    return getPopupMenuHTML(actionList);
  }

  /**
   * This method generates the HTML for the drop down popup menu.
   */
  protected String getPopupMenuHTML(List actionList) throws ThemeException, IOException {

    // This must be computed before any row is built. getActionHTML passes imageAlley to the
    // rollover scripts, and every row and separator uses imageStyle for its icon column, so all
    // rows of one menu share the same column layout.
    imageAlley = imagesPresent(actionList);
    if (imageAlley) {
      imageStyle = "popupMenuActionImage";
    }
    else {
      imageStyle = "popupMenuActionNoImage";
    }

    // Get the table contents for each action or menu seperator.
    StringBuffer contents = new StringBuffer();
    Action action;
    String actionName;
    int actionCount = 0;

    Iterator it = actionList.iterator();
    // Row names are id + uniqueId + "_action" + position, e.g. "menu1_action2". The counter
    // advances for skipped submenus too, so names can have gaps.
    while (it.hasNext()) {

      // Get the type of action.
      Object o = it.next();

      // Set the name of the action.
      actionName = new StringBuffer().append(getId()).append(getUniqueId()).append("_action").append(
          actionCount).toString();
      
      // For a menu seperator create an HTML menu seperator
      if (o instanceof String) {
        // A separator is only written when more entries follow, so a trailing separator is
        // dropped. A leading or doubled separator is still written.
        if (it.hasNext()) {
          contents.append(getSeparatorHTML(actionName));
        }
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
    // getUniqueId never returns null, so the unique id, or nothing, is always appended. The DIV id
    // matches the "id + uniqueId" prefix of the row names.
    if (getUniqueId() != null) {
      divId = new StringBuffer().append(divId).append(getUniqueId()).toString();
    }
    html.append("<div id=\"").append(divId).append(
        "\" style=\"display:none;position:absolute;z-index:999\">");
    html.append("<table class=\"popupMenuBox\" cellspacing=\"0\" cellpadding=\"0\">");
    html.append(contents);
    html.append("</table></div>");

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
    
    String imagePath = getImagesPath();

    // Get the command target for the action.
    String target = (String) action.getValue(ACTION_TARGET);

    // The action's own target is used only when no form is set.
    if (target == null) {
      target = DEFAULT_TARGET;
    }

    // If the action is rendering in a form then set the target.
    if (StringUtils.isNotEmpty(getForm())) {
      target = DEFAULT_TARGET;
    }

    // Get the command icon for the action.
    StringBuffer icon = new StringBuffer();
    if (StringUtils.isNotEmpty(iconName)) {
      String iconSrc = new StringBuffer().append(getImagesPath()).append(iconName).toString();
      icon.append("<img src=\"").append(iconSrc).append("\" border=\"0\" id=\"").append(actionName).append("Img\" alt=\"").append(name).append("\"/>");
    }

    // Set the state buttons.
    String type = (String) action.getValue("Type");
    if (type != null) {
      // Only "boolean" actions whose command is already JavaScript get the toggle call. A ';' is
      // added first so the two statements stay separate. Example: "javascript:doX()" becomes
      // "javascript:doX();toggleActionState('menu1_action3');".
      if (type.equals("boolean") && command.startsWith("javascript:")) {
        if (!command.endsWith(";")) {
          command = new StringBuffer(command).append(";").toString();
        }
        command = new StringBuffer(command).append("toggleActionState('").append(
            actionName).append("');").toString();

        // Save the state information for this menu item.
        setToggledStateMenu(actionName, action, imagePath);
      }
    }

    // Rollover JavaScript Methods.
    StringBuffer onMouseOver = new StringBuffer(25);
    onMouseOver.append("shadeAction('").append(actionName).append("', ").append(imageAlley);

    StringBuffer onMouseOut = new StringBuffer(25);
    onMouseOut.append("unshadeAction('").append(actionName).append("', ").append(imageAlley);

    StringBuffer html = new StringBuffer(300);

    html.append("<tr><td width=\"100%\">");

    html.append("<table id=\"").append(actionName).append("\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"");
    html.append(" onMouseOver=\"").append(onMouseOver).append(");this.style.cursor='hand';\"");
    html.append(" onMouseOut=\"").append(onMouseOut).append(")\">");
    
    // An empty target from the action also falls back to _self here.
    if(target == null || "".equals(target))
      target=DEFAULT_TARGET;
    
    html.append("<a onFocus=\"").append(onMouseOver).append(")\"");
    html.append(" onBlur=\"").append(onMouseOut).append(")\"");
    html.append(" target=\"").append(target).append("\" href=\"").append(command).append("\">");

    // Cell and image ids are built from actionName ("…Image", "…Img"), so each row's elements
    // share the row's id as prefix.
    html.append("<tr><td id=\"").append(actionName).append("Image").append("\" class=\"").append(imageStyle).append("\">");
    html.append("<a tabindex=\"-1\" target=\"").append(target).append("\" href=\"").append(command).append("\">");
    html.append(icon);
    html.append("</a>");
    html.append("</td>");

    html.append("<td class=\"popupMenuActionText\">");
    html.append(name);
    html.append("</td></tr></a>");

    html.append("</table></td></tr>\n");

    return html.toString();
  }

  /**
   * Retuns the HTML for a menu seperator in the drop down popup menu.
   */
  protected String getSeparatorHTML(String actionName) throws ThemeException {

    StringBuffer html = new StringBuffer(300);

    html.append("<tr><td width=\"100%\">");

    html.append("<table id=\"").append(actionName).append("\" cellpadding=\"0\" cellspacing=\"0\">");
    html.append("<tr height=\"6\"><td class=\"").append(imageStyle).append("\"/><td class=\"popupMenuActionText\"/></tr>");
    html.append("<tr height=\"1\"><td class=\"").append(imageStyle).append("\"/><td class=\"popupMenuSeparator\"/></tr>");
    html.append("<tr height=\"6\"><td class=\"").append(imageStyle).append("\"/><td class=\"popupMenuActionText\"/></tr>");
    html.append("</table></td></tr>");

    return html.toString();
  }

  /**
   * This method returns the command string from the specified action.
   */
  protected String buildCommand(Action action) {

    // The result takes one of three forms. With a form: "javascript:[if (confirmAction('text'))
    // ]submitFormAction('form','url','target');". With only a confirm key: "javascript:if
    // (confirmAction('text')) document.location='url';". With neither: the bare URL.
    StringBuffer commandBuffer = new StringBuffer();
    String command = getActionURL(action, getBaseParameters());
    String target = (String) action.getValue(ACTION_TARGET);
    if (target == null) {
      target = DEFAULT_TARGET;
    }
    String confirm = (String) action.getValue("confirm.key");

    // The "javascript:" prefix is needed whenever the command is a script rather than a plain URL,
    // that is, when there is a form or a confirmation.
    if (StringUtils.isNotEmpty(getForm()) || StringUtils.isNotEmpty(confirm)) {
      commandBuffer.append("javascript:");
      // The browser decodes a javascript: link before it runs it, so the URL's own escapes must
      // outlive that: "ID=a%26b" is written "ID=a%2526b".
      command = StringUtils.replace(command, "%", "%25");
    }

    if (StringUtils.isNotEmpty(confirm)) {
      String text = getTextFromResource(confirm);
      commandBuffer.append("if (confirmAction('").append(text).append("')) ");
    }

    if (StringUtils.isNotEmpty(getForm())) {
      commandBuffer.append("submitFormAction('").append(getForm()).append("','").append(command).append("','").append(target).append("');");
    }
    else if (StringUtils.isNotEmpty(confirm)) {
      commandBuffer.append("document.location='").append(command).append("';");
    }
    else {
      commandBuffer.append(command);
    }

    return commandBuffer.toString();
  }

  /**
   * This method returns a StringBuffer containing the base parameters to be appended to controller action commands. Typically this will include the
   * parameters passed into the tag by the user.
   */
  protected StringBuffer getBaseParameters() {

    // A new buffer is built on every call. Subclasses may append to it in getActionURL without the
    // additions carrying over to the next action.
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // Add the arguments defined with the action tag.
    StringBuffer parms = new StringBuffer();

    if (getActionParms() != null && !getActionParms().equals("")) {
      addParameter(parms, new StringBuffer(getActionParms()));
    }

    // Include the services session ID
    try {
      SessionContextInterface sci = ServicesDelegate.getSessionContext(request);
      if (sci != null) {
        String arg = new StringBuffer("saspfs_sessionid").append(
            "=").append(sci.getEntityKey()).toString();
        addParameter(parms, new StringBuffer(arg));
      }
    }
    catch (SASServicesException nex) {
      logger.error(nex);
    }
    catch (RemoteException rex) {
      logger.error(rex);
    }

    return parms;
  }

  /**
   * This method generates command string for the specified action and the specified parameter list. The command will be prefixed with an appropriate
   * Controller action option.
   */
  protected String getActionURL(Action action,
                                StringBuffer parms) {

    StringBuffer commandBuffer = new StringBuffer();
    // Get the command without any translation performed.
    commandBuffer.append(action.getValue("command.notrans"));
    
    // When both the command and the parameters contain '?', the leading character of parms is
    // swapped for '&'. This relies on addParameter always starting a non-empty buffer with '?'.
    // Example: "/do?x=1" with "?a=b" gives "/do?x=1&a=b".
    if (commandBuffer.indexOf("?") >= 0 && parms.indexOf("?") >= 0) {
      parms = new StringBuffer("&").append(parms.substring(1));
    }

    // Parameters are only appended to URL commands. JavaScript commands receive them only through
    // the template, with the leading '?' removed, as ACTION_PARMS.
    if (!commandBuffer.toString().startsWith("javascript:")) {
      commandBuffer.append(parms);
    }
    else {
      if (commandBuffer.indexOf("%") > 0) {
        Dictionary dictionary = new Dictionary();
        dictionary.set("ACTION_PARMS", parms.length() > 0 ? parms.substring(1) : "");
        Template template = new Template(dictionary);
        template.setTemplate(commandBuffer.toString());
        String jsbody = template.getText();

        commandBuffer = new StringBuffer(jsbody);
      }
    }

    return commandBuffer.toString();
  }

  /**
   * This method merges a parameter string to a StringBuffer either adding '?' or '&'.
   */
  protected void addParameter(StringBuffer cmd, StringBuffer newParm) {

    // The first parameter gets '?', and every later one gets '&'.
    if (cmd.indexOf("?") == -1) {
      cmd.append("?").append(newParm);
    }
    else {
      cmd.append("&").append(newParm);
    }
  }

  /**
   * This method iterates over the list specified to determine if any images are associated with the actions in the list. If they are then return true
   * else return false.
   */
  protected boolean imagesPresent(List actionList) {

    /* if there are small icons then we need to allow room for them, otherwise
     * leave the image column out */
    Iterator it = actionList.iterator();
    Object o;
    Action a;

    // Only Action entries count. Separators and submenus never add an image column. The first
    // non-empty small icon is enough to return true.
    while (it.hasNext()) {
      o = it.next();

      if (o instanceof Action) {
        a = (Action) o;

        String icon = (String) a.getValue("SmallIconName");
        if (StringUtils.isNotEmpty(icon)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * This method adds an entry to the list of toggled menus.
   */
  protected void setToggledStateMenu(String actionName,
                                     Action action,
                                     String imgPath) {

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    // One list per request collects toggled items from all menus on the page.
    List list = (List) request.getAttribute(TOGGLED_MENU_LIST);

    if (list == null) {
      list = new ArrayList();
      request.setAttribute(TOGGLED_MENU_LIST, list);
    }

    ToggledPopMenuTO to = new ToggledPopMenuTO();
    to.setId(actionName);
    to.setEnabledImage(new StringBuffer().append(imgPath).append((String) action.getValue("SmallIconName")).toString());
    to.setDisabledImage(new StringBuffer().append(imgPath).append(
        (String) action.getValue("SmallDisabledIconName")).toString());
    // An item starts in the "on" state only when GroupName equals "on", ignoring case.
    to.setState("on".equalsIgnoreCase((String) action.getValue("GroupName")));

    list.add(to);
  }

  /**
   * This is the end of the custom tag.
   */
  public int doEndTag() throws JspException {

    // Add this menu to the list of menus on the page.
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // The id is registered before rendering, so it stays in the page's menu list even if rendering
    // then fails.
    List list = (List) request.getAttribute(MENU_LIST);

    if (list == null) {
      list = new ArrayList();
      request.setAttribute(MENU_LIST, list);
    }

    list.add(getId());

    JspWriter out = pageContext.getOut();

    try {
      // Render the HTML.
      String popupMenuHTML = getPopupMenuHTML();
      out.println(popupMenuHTML);

      // Include the needed JS functions.
      String relativeContextPath = TaglibDelegate.getContextPath(request, true);

      // The script include is written once for every menu tag on the page.
      out.println(new StringBuffer("<script language='JavaScript' src='").append(
          relativeContextPath).append("scripts/popupMenus.js'></script>").toString());
      
      writeClose(out);

      return (SKIP_BODY);
    }
    catch (ThemeException tex) {
      // The original exception is only printed. The thrown JspException carries no message or
      // cause.
      tex.printStackTrace();
      throw new JspException();
    }
    catch (IOException iex) {
      iex.printStackTrace();
      throw new JspException();
    }
  }

  /**
   * This assigns document.onmouseup directly, so any earlier handler is replaced. The last menu on
   * the page that writes it wins.
   */
  private void writeClose(JspWriter out) throws IOException {

	    if( getWriteClose() )
	    {
	    	out.println("<script language=\"javascript\">");
	      out.println("  function closeAll(e)");
	      out.println("  {");
	      out.println(new StringBuffer("    closeAllMenus('").append(getOtherId()).append("', '").append(getId()).append("');").toString());
	      out.println("  }");
	      out.println("  document.onmouseup = closeAll;");
	      out.println("</script>");
	    }
	  }
  public String getOtherId() {
    return (otherId);
  }

  public void setOtherId(String otherId){
	  this.otherId = otherId;
  }
  
  public boolean getWriteClose() {
	    return (writeClose);
  }
  
  public void setWriteClose(boolean writeClose) {
	  this.writeClose=writeClose;
  }
  
  public String getSource() {
    return source;
  }
  
  public void setSource(String source) {
    this.source = source;
  }

  /**
   * Never returns null, so callers can append the result directly.
   */
  public String getUniqueId() {
    return uniqueId == null ? "" : uniqueId;
  }
  
  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }
  
}
