/*
 * Runs single JSP tags on a mock page and checks their output: the custom icon picker, the date
 * display, the fast-click protection scripts and the meta refresh. The run helper drives a tag
 * through doStartTag and doEndTag and returns all the page holds so far, so output from earlier
 * runs on the same page stays in front; fails turns a JspException into true. A test that changes
 * the request builds a new page context, which starts with empty output, so exact comparisons see
 * only the next tag.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.framework.webapp.Web;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/**
 * The single tags of home.jsp and the error page: icon picker, date, fast-click scripts, refresh.
 */
public class TagsTest {
    private final Web web = new Web();
    /**
     * Fields so a test can replace the request and page; run always uses the current page.
     */
    private MockHttpServletRequest request = web.request("/Home.do");
    private MockPageContext page = web.page(request);

    /** Runs the tag on the page; returns all the page holds so far. */
    private String run(Tag tag) throws Exception {
        tag.setPageContext(page);
        tag.doStartTag();
        tag.doEndTag();
        return Web.out(page);
    }

    /** Whether the tag fails with a JspException. */
    private boolean fails(Tag tag) throws Exception {
        try {
            run(tag);
            return false;
        } catch (JspException e) {
            return true;
        }
    }

    @Test
    public void customIconPickerListsTheIconsOfItsFolder() throws Exception {
        web.logon();
        CustomIconPickerTag picker = new CustomIconPickerTag();
        picker.setName("orderIcon");
        picker.setBase("/themes/default/");
        picker.setDirectories("images");
        picker.setStyleClass("iconPicker");
        // The picker opens on folder.gif, given relative to the base, and its popup lists each
        // icon as a cell calling updateCustomIconPicker.
        String html = run(picker);
        assertTrue(html, html.startsWith("<span class=\"iconPicker\">\n  <img id=\"currentImageorderIcon\" "
            + "src=\"/themes/default/images/folder.gif\" alt=\"images/folder.gif\"> <img src=\"http://localhost:"
            + Web.PORT + "/app/themes/default/images/icon_picker.gif\" border=\"0\" alt=\"Choose an icon\" "
            + "title=\"Choose an icon\" height=\"16\" width=\"16\" id=\"imageorderIcon\" "
            + "onClick=\"showPopupMenuRightAligned('divorderIcon','imageorderIcon');\">\n  <input type=\"hidden\" "
            + "id=\"orderIcon\" name=\"orderIcon\" value=\"images/folder.gif\">\n  <div id=\"divorderIcon\" "));
        assertTrue(html, html.contains("<td class=\"iconPickerCell\"><a href=\"javascript:updateCustomIconPicker("
            + "0,'orderIcon','currentImageorderIcon','images/chart.gif','images/chart.gif','/themes/default/');\">"
            + "<img border=\"0\" height=\"16\" width=\"16\" src=\"/themes/default/images/chart.gif\" /></a></td>"
            + "</tr></table></div>\n</span>"));
        // The picker registers its popup div in the request's list of menus.
        assertEquals(Arrays.asList("divorderIcon"), request.getAttribute("com.ralnoro.solutions.menus.list"));
        // a reused handler takes the default icon of its new folder
        picker.setBase("/themes/default/images/");
        // <base> names the base folder itself, so the default icon path becomes /folder.gif.
        picker.setDirectories("<base>");
        // The page still holds the first output, so the new markup is what follows it.
        String second = run(picker).substring(html.length());
        assertTrue(second, second.contains("name=\"orderIcon\" value=\"/folder.gif\">"));
        picker.setIconImage("nosuchimage");
        // An icon image missing from the folder makes the tag throw a JspException.
        assertTrue("an image the theme lacks", fails(picker));
    }

    @Test
    public void dateDisplayUsesThePreferredFormat() throws Exception {
        // 365 days of 86400000 ms after the epoch.
        Date date = new Date(86400000L * 365);
        request.setAttribute("when", date);
        DateDisplayTag tag = new DateDisplayTag();
        tag.setModel("when");
        // With nobody logged on, the tag writes a non-breaking space instead of the date.
        assertEquals("&nbsp;\n", run(tag));
        web.logon();
        request = web.request("/Home.do");
        request.setAttribute("when", date);
        page = web.page(request);
        // With no TimeDateFormat preference, the date uses the US medium date and time format.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US).format(date)
            + "\n", run(tag));
        ServicesDelegate.getProfile(request).setAttribute("FrameworkDemo", "TimeDateFormat", "yyyy-MM-dd");
        request.removeAttribute("when");
        // With no date in the model and useCurrent off, the tag fails.
        assertTrue("no date", fails(tag));
        tag.setUseCurrent(true);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // useCurrent formats the current date with the yyyy-MM-dd preference; it ends the output
        // because earlier output stays on the page.
        assertTrue(run(tag).endsWith("\n" + today + "\n"));
    }

    @Test
    public void disableWritesTheFastClickScripts() throws Exception {
        String html = run(new DisableTag());
        assertTrue(html, html.startsWith("<script language=\"javascript\" src=\"scripts/sas_Common.js\"></script>\n"
            + "<script language=\"javascript\" src=\"scripts/sas_FastClickProtection_CustomFunctions.js\"></script>\n"
            + "<script language=\"javascript\" src=\"scripts/sas_FastClickProtection.js\"></script>\n"));
        // Over http the fast-click manager is created with no argument.
        assertTrue(html.contains("    sas_FastClick_createFastClickManager();\n"));
        request.setScheme("https");
        // Over https it gets an absolute StreamContentServlet URL with NOOP=true.
        assertTrue(run(new DisableTag()).contains("    sas_FastClick_createFastClickManager("
            + "\"http://localhost:8080/app/portal/StreamContentServlet?NOOP=true\");\n"));
    }

    @Test
    public void metaRefreshPointsAtTimeOutOrTheRequestsUrl() throws Exception {
        // With no refresh attributes, the interval is the session timeout and the URL is the
        // timed-out page with the request's locale.
        web.session.setMaxInactiveInterval(1800);
        assertEquals("<meta http-equiv=\"refresh\" content=\"1800; url=/app/TimedOut.do?_locale=en_US\">\n",
            run(new MetaRefreshTag()));
        // as ErrorAction sets them
        request.setAttribute("sas.framework.meta_refresh_int", 60);
        request.setAttribute("sas.framework.meta_refresh_url", "http://localhost:8080/app/portal");
        page = web.page(request);
        assertEquals("<meta http-equiv=\"refresh\" content=\"60; url=http://localhost:8080/app/portal\">\n",
            run(new MetaRefreshTag()));
        MetaRefreshTag tag = new MetaRefreshTag();
        tag.setInterval("soon");
        // An interval that is not a number makes the tag fail.
        assertTrue(fails(tag));
        // false switches the tag off, so it writes nothing even with the unparsable interval still
        // set.
        request.setAttribute("sas.framework.meta_refresh", Boolean.FALSE);
        page = web.page(request);
        assertEquals("", run(tag));
    }
}
