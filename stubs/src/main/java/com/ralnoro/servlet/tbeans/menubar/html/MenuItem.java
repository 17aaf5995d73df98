/*
 * Stand-in for the HTML menu item bean of an outside UI library (outside code that is not available
 * here): an entry of a drop menu, rendered by filling its template text.
 */
package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.util.Template;

import java.util.Iterator;
import java.util.Map;

/**
 * An entry of a drop menu. It renders as its template text filled with %NAME%, %URL%, %ICON% and
 * %TITLE%.
 */
public class MenuItem
{
    private final String name;
    private final String icon;
    private final String url;
    private String template;

    /**
     * Creates an item with its label, icon (may be null) and link.
     */
    public MenuItem(String name, String icon, String url)
    {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Sets the template text the item renders with.
     */
    public void setTemplate(String templateText)
    {
        this.template = templateText;
    }

    /**
     * Renders the item with the style entries of its menu (may be null).
     */
    String render(Map styles)
    {
        return fill(template, name, icon, url, null, styles, null);
    }

    /**
     * Fills a template text with a menu entry's values; null values become empty strings and each
     * style entry KEY becomes its StyleInfo's classid. A null items text leaves %ITEMS% unset.
     */
    static String fill(String text, String name, String icon, String url, String title,
            Map styles, String items)
    {
        if (text == null)
        {
            return "";
        }
        Dictionary dictionary = new Dictionary();
        dictionary.set("NAME", orEmpty(name));
        dictionary.set("URL", orEmpty(url));
        dictionary.set("ICON", orEmpty(icon));
        dictionary.set("TITLE", orEmpty(title));
        if (styles != null)
        {
            for (Iterator it = styles.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                dictionary.set((String) entry.getKey(), orEmpty(((StyleInfo) entry.getValue()).getClassid()));
            }
        }
        if (items != null)
        {
            dictionary.set("ITEMS", items);
        }
        Template filled = new Template(dictionary);
        filled.setTemplate(text);
        return filled.getText();
    }

    private static String orEmpty(String value)
    {
        return (value == null) ? "" : value;
    }
}
