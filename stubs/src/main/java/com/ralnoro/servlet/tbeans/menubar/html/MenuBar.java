/*
 * Stand-in for the HTML menu bar bean of an outside UI library (outside code that is not available
 * here): renders its menus into an HTML table, in one row or one row each.
 */
package com.ralnoro.servlet.tbeans.menubar.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A bar of menus rendered as an HTML table. Each menu's template supplies its own cell(s).
 */
public class MenuBar
{
    /** Menus one below the other. */
    public static final int VERTICAL = 1;
    /** Menus side by side. */
    public static final int HORIZONTAL = 2;

    private final List menus = new ArrayList();
    private int cellPadding;
    private int cellSpacing;
    private int menuType = HORIZONTAL;

    /**
     * Creates an empty horizontal menu bar.
     */
    public MenuBar()
    {
    }

    /**
     * Appends a menu.
     */
    public void add(Menu menu)
    {
        menus.add(menu);
    }

    /**
     * Nothing to do: the bar renders the same for every request.
     */
    public void setRequest(HttpServletRequest request)
    {
    }

    /**
     * Sets the cellpadding of the table.
     */
    public void setCellPadding(int cellPadding)
    {
        this.cellPadding = cellPadding;
    }

    /**
     * Sets the cellspacing of the table.
     */
    public void setCellSpacing(int cellSpacing)
    {
        this.cellSpacing = cellSpacing;
    }

    /**
     * Sets the layout: VERTICAL or HORIZONTAL.
     */
    public void setMenuType(int menuType)
    {
        this.menuType = menuType;
    }

    /**
     * Returns the table with the rendered menus, in one row (HORIZONTAL) or one row each
     * (VERTICAL).
     */
    public String toString()
    {
        StringBuffer html = new StringBuffer();
        html.append("<table cellpadding=\"").append(cellPadding)
                .append("\" cellspacing=\"").append(cellSpacing).append("\">");
        if (menuType != VERTICAL)
        {
            html.append("<tr>");
        }
        for (Iterator it = menus.iterator(); it.hasNext();)
        {
            String menu = it.next().toString();
            html.append(menuType == VERTICAL ? "<tr>" + menu + "</tr>" : menu);
        }
        if (menuType != VERTICAL)
        {
            html.append("</tr>");
        }
        html.append("</table>");
        return html.toString();
    }
}
