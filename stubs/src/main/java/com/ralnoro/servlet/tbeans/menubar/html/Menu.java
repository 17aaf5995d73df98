/*
 * Stand-in for the HTML menu bean of an outside UI library (outside code that is not available
 * here): one entry of a menu bar (a link, a separator or a drop menu with items), rendered by
 * filling its template text.
 */
package com.ralnoro.servlet.tbeans.menubar.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of a menu bar. It renders as its template text filled with %NAME%, %URL%, %ICON%,
 * %TITLE%, its style entries and %ITEMS% (the rendered items of a drop menu).
 */
public class Menu
{
    private final String name;
    private final String icon;
    private final String url;
    private String title;
    private String template;
    private final Map styleMap = new LinkedHashMap();
    private final List items = new ArrayList();

    /**
     * Creates a menu with a name only (a separator or a drop menu).
     */
    public Menu(String name)
    {
        this(name, null, null);
    }

    /**
     * Creates a menu with its label, icon (may be null) and link.
     */
    public Menu(String name, String icon, String url)
    {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Sets the template text the menu renders with.
     */
    public void setTemplate(String templateText)
    {
        this.template = templateText;
    }

    /**
     * Sets the title filled into %TITLE%.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Returns the live map of placeholder names to StyleInfo values.
     */
    public Map getStyleMap()
    {
        return styleMap;
    }

    /**
     * Adds an item to this drop menu.
     */
    public void add(MenuItem item)
    {
        items.add(item);
    }

    /**
     * Returns the rendered HTML of the menu; its items are rendered with its style entries.
     */
    public String toString()
    {
        StringBuffer rendered = new StringBuffer();
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            rendered.append(((MenuItem) it.next()).render(styleMap));
        }
        return MenuItem.fill(template, name, icon, url, title, styleMap, rendered.toString());
    }
}
