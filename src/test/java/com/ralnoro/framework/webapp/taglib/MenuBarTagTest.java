package com.ralnoro.framework.webapp.taglib;

import static com.ralnoro.framework.webapp.Web.has;
import static org.junit.Assert.assertFalse;

import com.ralnoro.framework.webapp.Web;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/**
 * The menu bar of the WebAppActions bundle (MainMenu, SubMenu) in the default theme's templates.
 */
public class MenuBarTagTest {
    private final Web web = new Web();

    /** The menu bar for these bars, with selected, removed and disabled lists (or null). */
    private String render(String primary, String secondary, String selected, String removed, String disabled)
            throws Exception {
        MockHttpServletRequest r = web.request("/Home.do");
        r.setAttribute("com.ralnoro.web.primary.menubar", primary);
        r.setAttribute("com.ralnoro.web.secondary.menubar", secondary);
        r.setAttribute("selectedmenulist", selected);
        r.setAttribute("removedmenulist", removed);
        r.setAttribute("disabledmenulist", disabled);
        MockPageContext page = web.page(r);
        MenuBarTag tag = new MenuBarTag();
        tag.setPageContext(page);
        tag.setDefaultMenuHeight("20");
        tag.doStartTag();
        return Web.out(page);
    }

    @Test
    public void writesBothBarsFromTheThemeTemplates() throws Exception {
        web.logon();
        String html = render("MainMenu", "SubMenu", "ProcessTab", null, null);
        String images = "http://localhost:" + Web.PORT + "/app/themes/default/images/";
        has(html, "<tr class=\"primaryMenuRow\"><td><table cellpadding=\"0\" cellspacing=\"0\"><tr>"
            + "<td class=\"tab first\"><a href=\"/app/Home.do\" title=\"HomeTab\">Home</a></td>\n"
            + "<td class=\"tab selected\"><a href=\"/app/Step1.do\" title=\"ProcessTab\">Order process</a></td>\n"
            + "</tr></table></td></tr>");
        has(html, "<tr class=\"secondaryMenuRow\"><td height=\"20\"><table cellpadding=\"0\" cellspacing=\"0\"><tr>"
            + "<td class=\"menu first\"><a href=\"/app/Step1.do\" title=\"Step1Menu\"><img src=\"" + images
            + "step.gif\" border=\"0\" alt=\"\"> Step 1</a></td>\n"
            + "<td class=\"menu\"><a href=\"/app/Step2.do\" title=\"Step2Menu\">Step 2</a></td>\n");
        has(html, "<td class=\"menuSeparator\"><img src=\"" + images + "MenuSeparator.gif\" alt=\"\"></td>");
        // the items of a drop menu take the menu template's text
        has(html, "<td class=\"menu drop\">More &#9662;<table class=\"dropItems\" cellpadding=\"0\" cellspacing=\"0\">"
            + "<tr><td class=\"menu\"><a href=\"/app/Expired.do\" title=\"\">Expiry page</a></td>\n"
            + "<td class=\"menu\"><a href=\"/app/Error.do\" title=\"\">Error page</a></td>\n</tr></table></td>");
    }

    @Test
    public void templateChoice() throws Exception {
        web.logon();
        // A removed entry leaves the first-item template to the next; a lone primary bar gets the
        // divider and no height below it.
        String html = render("MainMenu", null, "ProcessTab", "HomeTab", null);
        has(html, "<td class=\"tab first selected\"><a href=\"/app/Step1.do\" title=\"ProcessTab\">");
        assertFalse(html, html.contains("Home.do"));
        has(html, "<table class=\"menubar menuDivider");
        has(html, "<td height=\"0\">");
        // a blank key is no bar
        has(render("MainMenu", " ", null, null, null), "<td height=\"0\">");
        // A disabled entry without icon: "disabled_" + the menu template.
        html = render(null, "SubMenu", null, null, "Step2Menu");
        has(html, "<td class=\"menu disabled\" title=\"Step2Menu\">Step 2</td>");
        has(html, "<td height=\"20\">");
        assertFalse(html, html.contains("menuDivider"));
    }
}
