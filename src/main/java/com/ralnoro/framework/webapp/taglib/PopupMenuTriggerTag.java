package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.taglib.BaseTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * This class defines the tag that handles drop down menu buttons.
 */
public class PopupMenuTriggerTag extends BaseTag {

  /**
   * Alignment values compared in getJavascriptMethodName. Any other value, or none, uses
   * "showPopupMenu".
   */
  public static final String LEFT_ALIGNED = "left";
  public static final String RIGHT_ALIGNED = "right";
  public static final String FOR_PORTLETS = "portlet";
  
  protected String menuId = null;
  protected String relativeComponentId = null;
  protected boolean onClick = true;
  
  protected String menuGroup;
  protected String otherGroup;
  protected String alignment;
  
  /**
   * Sets the onClick event for this button.
   */
  public void setOnClick(boolean onClick) {
    this.onClick = onClick;
  }

  /**
   * Returns the onClick event for this button.
   */
  public boolean getOnClick() {
    return onClick;
  }

  /**
   * Sets the menu id associated with this trigger.
   */
  public void setMenuId(String newMenuId) {
    menuId = newMenuId;
  }

  /**
   * Returns the menu id associated with this trigger.
   */
  public String getMenuId() {
    return menuId;
  }

  /**
   * Sets the component id associated with this trigger.
   */
  public void setComponentId(String newComponentId) {
    relativeComponentId = newComponentId;
  }

  /**
   * Returns the component id associated with this trigger.
   */
  public String getComponentId() {
    return relativeComponentId;
  }

  /**
   * Creates the proper popup menu command string.
   */
  protected String getPopupMenuCommand() {

    StringBuffer html = new StringBuffer();

    // Example: menu "menu1", component "btn1", no alignment gives
    // "javascript:showPopupMenu('menu1', 'btn1');".
    html.append("javascript:").append(getJavascriptMethodName()).append("('").append(getMenuId()).append("', '").append(getComponentId()).append("'").append(");");

    return html.toString();
  }

  /**
   * This is the end of the custom tag.
   */
  public int doEndTag() throws JspException {

    JspWriter out = pageContext.getOut();

    try {
      StringBuffer javascript = new StringBuffer();

      // When onClick is true, the command is written as an onClick attribute for the enclosing
      // element. When false, the bare "javascript:" string is written so the page can place it
      // itself, such as in an href.
      if (onClick) {
        javascript.append("onClick=\"").append(getPopupMenuCommand()).append("\"");
      }
      else {
        javascript.append(getPopupMenuCommand());
      }

      out.println(javascript.toString());

      return (SKIP_BODY);
    }
    catch (IOException iex) {
      iex.printStackTrace();
      throw new JspException();
    }
  }

  /**
   * Helper for obtaining proper JavaScript method name.
   */
  private String getJavascriptMethodName() {
    String javaScriptMethodName = "showPopupMenu";

    String currentAlignment = getAlignment();
    if (LEFT_ALIGNED.equals(currentAlignment)) {
      javaScriptMethodName = "showPopupMenuLeftAligned";
    } else if (RIGHT_ALIGNED.equals(currentAlignment)) {
      javaScriptMethodName = "showPopupMenuRightAligned";
    } else if (FOR_PORTLETS.equals(currentAlignment)) {
      javaScriptMethodName = "showPopupMenuForPortlet";
    }
    
    return javaScriptMethodName;
  }
  
  public String getMenuGroup()
  {
    return menuGroup;
  }

  public void setMenuGroup( String mg )
  {
    menuGroup = mg;
  }

  public String getOtherGroup()
  {
    return otherGroup;
  }

  public void setOtherGroup( String og )
  {
    otherGroup = og;
  }
  
  public String getAlignment() {
    return alignment;
  }
  
  public void setAlignment(String newAlignment) {
    alignment = newAlignment;
  }
   
}
