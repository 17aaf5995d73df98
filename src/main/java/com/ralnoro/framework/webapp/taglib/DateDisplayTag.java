package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.personalization.PreferredFormat;
import com.ralnoro.framework.webapp.util.ProfileUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Writes a date found under the model attribute name, formatted with the user's preferred
 * time/date format and locale.
 */
public class DateDisplayTag extends BaseTextSupport {

  String model;
  boolean useCurrent;
  
  /**
   * Empty Constructor - HTML tag usage.
   */
  public DateDisplayTag() { 
   }  
    
  public int doStartTag() throws JspException {

    Date dateOfInterest = getDate();
    
    // A missing date is an error unless useCurrent is set, in which case the current time is
    // shown.
    if (dateOfInterest == null && !getUseCurrent())
      throw new JspException("No date found");
    if (dateOfInterest == null)
      dateOfInterest = new Date();
      
    String dateString = convertDate(dateOfInterest);
    JspWriter out = pageContext.getOut();
    try {
      out.println(dateString);
    } catch (IOException ex) {
      throw new JspException("Unable to print date", ex);
    }
    return SKIP_BODY;
  }
  
   /**
   * Converts the date into a string, using i18n.
   * If the date can not be formatted, an &amp;nbsp; will be put 
   * into the string position.
   * @return the i18n date, or a &amp;nbsp; if it could not be formatted
   */
  private String convertDate(Date date) {
    // Any failure while formatting, or an empty result, prints &nbsp; so that an HTML cell never
    // renders empty.
    String dateString = "";
    try {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      Locale locale = getUserLocale();     
      dateString = PreferredFormat.getTimeDate(ProfileUtil.getTimeDateFormat(request), date, locale);
    } catch (Exception e) {
      // fall back to a blank cell
    }
    return "".equals(dateString) ? "&nbsp;" : dateString;
  } 
  
   private Date getDate() {
    // findAttribute searches the page, request, session and application scopes in that order. A
    // non-Date value there fails the cast.
    return (Date) pageContext.findAttribute(getModel());
  }
  
  /** 
   * Setter for the variable that's pointing to the Date
   * of interest.
   */  
  public void setModel(String model) {
    this.model = model;
  }

  /** 
   * Gets the variable that's pointing to the date of 
   * interest.
   */
  public String getModel() {
    return model;
  }
  
  
  public boolean getUseCurrent() {
    return useCurrent;
  }
  
  public void setUseCurrent(boolean useCurrent) {
    this.useCurrent = useCurrent;
  }
  
}
