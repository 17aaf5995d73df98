/*
 * Renders the popup menu tags into a mock page and checks the written markup and, through an
 * HtmlUnit browser, what clicks on the menus do. Each test starts from a logged-on user and a
 * request holding a two-row orders table model, named as the portlet, with a page context built on
 * it. Menu tags write their markup in doEndTag; the close tag then adds the shared script and
 * close handlers. Web.out returns everything the page holds so far, and open wraps that output in
 * an HTML page with a trigger span so a browser can show and click a menu.
 */
package com.ralnoro.framework.webapp.taglib;

import static com.ralnoro.framework.webapp.Web.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnoro.framework.webapp.Web;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.swing.util.Action;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.htmlunit.StringWebResponse;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/**
 * The popup menu tags over the WebAppActions bundle, as home.jsp uses them.
 */
public class PopupMenuTagsTest {
    private final Web web = new Web();
    /**
     * Session key from logon; the expected URLs carry it as the saspfs_sessionid parameter.
     */
    private String key;
    /**
     * Absolute base of the default theme's images, as the tags write icon sources.
     */
    private String images;
    private MockHttpServletRequest request;
    private MockPageContext page;

    @Before
    public void logon() throws Exception {
        key = web.logon();
        images = "http://localhost:" + Web.PORT + "/app/themes/default/images/";
        request = web.request("/Home.do");
        // Two rows, ID 1 and 2; the row menus build one menu for each row of this model.
        request.setAttribute("orders", new DefaultTableModel(new Object[][] {{"1", "First"}, {"2", "Second"}},
            new Object[] {"ID", "Name"}));
        request.setAttribute("sas.framework.portlet", "orders");
        page = web.page(request);
    }

    private String close() throws Exception {
        // Run after the menu tags, so the returned string holds the menus written before plus the
        // closing script.
        PopupMenuCloseTag close = new PopupMenuCloseTag();
        close.setPageContext(page);
        close.doEndTag();
        return Web.out(page);
    }

    /** The actions menu of home.jsp, written to the page. */
    private PopupMenuTag actionsMenu() throws Exception {
        PopupMenuTag menu = new PopupMenuTag();
        menu.setPageContext(page);
        menu.setId("actionsMenu");
        menu.setActionList("ActionsMenu");
        // Only doEndTag is called, and the assertions show it writes the whole menu div.
        menu.doEndTag();
        return menu;
    }

    /** The page so far in a browser, after the given markup and a trigger "t" of the menu. */
    private HtmlPage open(WebClient browser, String before, String menuId) throws Exception {
        // A click that leads to an error status then does not throw, and the test can still read
        // the URL the window ended on.
        browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
        // The page's URL is Home.do under /app, so the menus' relative hrefs such as Step1.do
        // resolve to /app/Step1.do when clicked.
        return (HtmlPage) browser.loadWebResponseInto(new StringWebResponse("<html><body>" + before + "<span id=\"t\" "
            + "onclick=\"showPopupMenu('" + menuId + "', 't')\">Actions</span>" + Web.out(page) + "</body></html>",
            new URL("http://localhost:" + Web.PORT + "/app/Home.do")), browser.getCurrentWindow());
    }

    /** The menu of each row of the orders, keyed by their first column. */
    private <T extends TablePopupMenuTag> T rowMenus(T menu, String id, String actionList) {
        menu.setPageContext(page);
        menu.setId(id);
        menu.setModel("orders");
        menu.setActionList(actionList);
        // Column 0 gives each row's key value, which the URLs carry as ID=1, ID=2.
        menu.setKeyColumnIndex("0");
        return menu;
    }

    private static Action action(String command) {
        Action action = new Action();
        // Only the command is set; getActionURL takes the URL from it.
        action.putValue("command.notrans", command);
        return action;
    }

    @Test
    public void popupMenuWithTriggerAndClose() throws Exception {
        actionsMenu();
        PopupMenuTriggerTag trigger = new PopupMenuTriggerTag();
        trigger.setPageContext(page);
        trigger.setMenuId("actionsMenu");
        trigger.setComponentId("actionsTrigger");
        trigger.setAlignment("right");
        trigger.doEndTag();
        String html = close();
        has(html, "<div id=\"actionsMenu\" style=\"display:none;position:absolute;z-index:999\">");
        has(html, "target=\"_self\" href=\"Step1.do?saspfs_sessionid=" + key + "\"><img src=\"" + images
            + "step.gif\" border=\"0\" id=\"actionsMenu_action0Img\" alt=\"Start the order process\"/></a>");
        has(html, "href=\"javascript:if (confirmAction('Leave the application and return to the portal?')) "
            + "document.location='PortalReturn.do?saspfs_sessionid=" + key + "';\"");
        // Splitting on the class name gives one more piece than there are matches, so three pieces
        // means two separator cells.
        assertEquals(3, html.split("popupMenuSeparator").length);
        has(html, "<script language='JavaScript' src='http://localhost:" + Web.PORT + "/app/scripts/popupMenus.js'>");
        // The right alignment picks the right-aligned show function for the trigger.
        has(html, "onClick=\"javascript:showPopupMenuRightAligned('actionsMenu', 'actionsTrigger');\"");
        has(html, "closeMenus('actionsMenu');\n    showTags('SELECT');");
        // No toggled-menu code is written for this menu.
        assertFalse(html.contains("toggledPopMenus"));
    }

    @Test
    public void clickOnAnActionsTextRunsItsLink() throws Exception {
        PopupMenuTag menu = actionsMenu();
        // a page loads the script once for each menu
        menu.setId("otherMenu");
        menu.doEndTag();
        try (WebClient browser = new WebClient()) {
            List<String> asked = new ArrayList<String>();
            // Records each prompt and returns false, refusing it, so the portal action's link does
            // not navigate.
            browser.setConfirmHandler((shown, text) -> { asked.add(text); return false; });
            HtmlPage home = open(browser, "", "actionsMenu");
            // the portal's confirmation (refused), a separator, then the order process
            for (String part : new String[] {"action6 .popupMenuActionText", "action1 .popupMenuSeparator",
                "action0 .popupMenuActionText"}) {
                ((HtmlElement) home.getElementById("t")).click();
                ((HtmlElement) home.querySelector("#actionsMenu_" + part)).click();
            }
            // Exactly one prompt: the portal entry asks, while the separator click asks nothing.
            assertEquals("[Leave the application and return to the portal?]", asked.toString());
            // Only the last click, on the order process entry, navigated.
            assertEquals("http://localhost:" + Web.PORT + "/app/Step1.do?saspfs_sessionid=" + key,
                browser.getCurrentWindow().getEnclosedPage().getUrl().toString());
        }
    }

    @Test
    public void actionUrlJoinsParameters() throws Exception {
        PopupMenuTag popup = new PopupMenuTag();
        // With a bare URL, the parameters, including their ?, are appended as they are.
        assertEquals("Home.do?x=1", popup.getActionURL(action("Home.do"), new StringBuffer("?x=1")));
        // When the URL already has a query, the ? becomes &: Home.do?y=2 plus ?x=1 gives
        // Home.do?y=2&x=1.
        assertEquals("Home.do?y=2&x=1", popup.getActionURL(action("Home.do?y=2"), new StringBuffer("?x=1")));
        // In a javascript: URL the parameters without their ? replace %ACTION_PARMS%; one without
        // the placeholder stays as it is, and an empty buffer leaves the placeholder empty.
        assertEquals("javascript:go('x=1')",
            popup.getActionURL(action("javascript:go('%ACTION_PARMS%')"), new StringBuffer("?x=1")));
        assertEquals("javascript:go()", popup.getActionURL(action("javascript:go()"), new StringBuffer("?x=1")));
        assertEquals("javascript:go('')", popup.getActionURL(action("javascript:go('%ACTION_PARMS%')"), new StringBuffer()));
        // a portlet menu adds pid and the row's keys, fills %TYPE% and makes the URL absolute
        PortletPopupMenuTag portlet = new PortletPopupMenuTag();
        portlet.setPageContext(page);
        // Set directly as the row key a table row would supply.
        portlet.rowIdentifierParameter = new StringBuffer("ID=1");
        // Show.do?view=%TYPE% with ?type=grid: %TYPE% becomes grid, then type=grid, pid=orders and
        // the row key ID=1 follow, and host and app path are put in front.
        assertEquals("http://localhost:8080/app/Show.do?view=grid&type=grid&pid=orders&ID=1",
            portlet.getActionURL(action("Show.do?view=%TYPE%"), new StringBuffer("?type=grid")));
    }

    @Test
    public void tablePopupMenuHasOneMenuPerRow() throws Exception {
        TablePopupMenuTag menu = rowMenus(new TablePopupMenuTag(), "orderMenu", "RowMenu");
        // With a form set, each entry submits that form through submitFormAction instead of a
        // plain link.
        menu.setForm("orderForm");
        menu.doEndTag();
        String html = Web.out(page);
        // Menu ids are the tag id plus the row index, 0 and 1 for the two orders.
        has(html, "<div id=\"orderMenu0\"");
        has(html, "href=\"javascript:submitFormAction('orderForm','Step1.do?saspfs_sessionid=" + key
            + "&ID=1','_self');\"");
        has(html, "<div id=\"orderMenu1\"");
        has(html, "'Home.do?saspfs_sessionid=" + key + "&ID=2'");
        // an end row past the model's last, and a key that the URL must escape, sent by a click
        request.setAttribute("orders", new DefaultTableModel(new Object[][] {{"a&b=c"}}, new Object[] {"ID"}));
        menu.setId("keyMenu");
        // An end row past the single row still renders, and the first row's menu works.
        menu.setEndRow(5);
        menu.doEndTag();
        try (WebClient browser = new WebClient()) {
            // The named form must be on the page for submitFormAction to submit it.
            HtmlPage home = open(browser, "<form name=\"orderForm\" method=\"post\"></form>", "keyMenu0");
            ((HtmlElement) home.getElementById("t")).click();
            ((HtmlElement) home.querySelector("#keyMenu0_action0 .popupMenuActionText")).click();
            // The key a&b=c arrives URL-encoded as ID=a%26b%3Dc, so its & and = do not split it
            // into new parameters.
            assertEquals("http://localhost:" + Web.PORT + "/app/Step1.do?saspfs_sessionid=" + key + "&ID=a%26b%3Dc",
                browser.getCurrentWindow().getEnclosedPage().getUrl().toString());
        }
    }

    @Test
    public void portletPopupMenuHasOneIconRowPerRow() throws Exception {
        rowMenus(new PortletPopupMenuTag(), "portletMenu", "PortletMenu").doEndTag();
        String html = close();
        // Each row's menu is a div holding one table row of icon entries.
        has(html, "<div id=\"portletMenu1\" style=\"display:none;position:absolute;z-index:999\"><table "
            + "class=\"popupMenuBox\" cellspacing=\"0\" cellpadding=\"0\"><tr>\n<td><table id=\"portletMenu1_action0\"");
        has(html, "<a tabindex=\"-1\" target=\"_self\" href=\"http://localhost:8080/app/Home.do?saspfs_sessionid="
            + key + "&pid=orders&ID=2\"><img src=\"" + images + "refresh.gif\"");
        has(html, "<td class=\"popupMenuSeparator\"><img src=\"" + images + "MenuSeparator.gif\" border=\"0\"/>");
        // The close handler gets the menu id prefix and 1 for the two rows here.
        has(html, "closePortletMenus('portletMenu', 1);");
    }

    @Test
    public void helpScriptWritesTheHelpScriptsAndMenu() throws Exception {
        // The first call hands out help0 and the next help1; the toggle script below hides both.
        TaglibDelegate.getHelpId(request);
        assertEquals("help1", TaglibDelegate.getHelpId(request));
        // Names the action list the help popup menu is built from.
        request.setAttribute("sas.solutions.help.popup.menu", "HelpMenuQuickHelp");
        HelpScriptTag help = new HelpScriptTag();
        help.setPageContext(page);
        help.setId("helpMenu");
        help.doStartTag();
        help.doEndTag();
        String html = close();
        has(html, "openHelpDialog(\"http://localhost:8080/app/help/nav.jsp?_scontent=system.hlp/config.txt"
            + "&_pcontent=frameworkdemo.hlp/config.txt&_viewContent=prod&_lang=en_US\");");
        has(html, "openHelpDialog(\"http://localhost:" + Web.PORT + "/app/about.jsp\");");
        has(html, "var isHelpOn=true;\n   function toggleHelp() {\n      if (isHelpOn) {\n"
            + "         document.getElementById('help0').style.display=\"none\";\n"
            + "         document.getElementById('help1').style.display=\"none\";");
        has(html, "openHelpDialog(\"http://localhost:8080/app/help/doc.do?_topic=&_docSet=frameworkdemo"
            + "&_pcontent=frameworkdemo.hlp/config.txt&_scontent=system.hlp/config.txt&_lang=en_US\");");
        has(html, "href=\"javascript:toggleHelp();toggleActionState('helpMenu_action1');\"");
        has(html, "new ToggledPopMenu('helpMenu_action1','" + images + "help_on.gif','" + images
            + "help_off.gif', true)");
        // always on: toggleHelp opens the help; without help ids no topic script nor quick help entry
        ServicesDelegate.getProfile(request).setAttribute("FrameworkDemo", "HelpSetting", "always");
        help.doStartTag();
        has(Web.out(page), "function toggleHelp() {\n      showHelp();");
        // A fresh request and page hand out no help ids, so the tag writes no toggle function and
        // no page help entry but keeps the contents entry.
        request = web.request("/Home.do");
        page = web.page(request);
        help = new HelpScriptTag();
        help.setPageContext(page);
        help.doStartTag();
        help.doEndTag();
        html = Web.out(page);
        assertFalse(html, html.contains("toggleHelp") || html.contains("Help on this page"));
        has(html, "Help contents");
    }
}
