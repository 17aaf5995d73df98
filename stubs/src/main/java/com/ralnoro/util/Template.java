/*
 * Stand-in for the text template of an outside library (outside code that is not available here):
 * fills %KEY% placeholders of a text from a Dictionary.
 */
package com.ralnoro.util;

import com.ralnoro.collection.Dictionary;

/**
 * A text with %KEY% placeholders that are filled from a dictionary.
 */
public class Template
{
    private Dictionary vars;
    private String text;

    /**
     * Creates a template without a dictionary; its text is returned unchanged.
     */
    public Template()
    {
    }

    /**
     * Creates a template filled from the given dictionary.
     */
    public Template(Dictionary vars)
    {
        this.vars = vars;
    }

    /**
     * Sets the raw template text.
     */
    public void setTemplate(String text)
    {
        this.text = text;
    }

    /**
     * Returns the raw template text.
     */
    public String getTemplate()
    {
        return text;
    }

    /**
     * Returns the text with every %KEY% whose KEY is set in the dictionary replaced by its value.
     * Other % signs are left as they are.
     */
    public String getText()
    {
        if (text == null || vars == null)
        {
            return text;
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        while (pos < text.length())
        {
            int start = text.indexOf('%', pos);
            int end = (start < 0) ? -1 : text.indexOf('%', start + 1);
            if (end < 0)
            {
                out.append(text.substring(pos));
                break;
            }
            out.append(text.substring(pos, start));
            String value = vars.get(text.substring(start + 1, end));
            if (value != null)
            {
                out.append(value);
                pos = end + 1;
            }
            else
            {
                // Not a known placeholder: keep this % and look again from the next one.
                out.append('%');
                pos = start + 1;
            }
        }
        return out.toString();
    }
}
