/*
 * Stand-in for the style information bean of an outside UI library (outside code that is not
 * available here): holds one style value (class id) for a rendered component.
 */
package com.ralnoro.servlet.tbeans;

/**
 * One style value of a component, filled into its template.
 */
public class StyleInfo
{
    private String classid;

    /**
     * Sets the style value.
     */
    public void setClassid(String classid)
    {
        this.classid = classid;
    }

    /**
     * Returns the style value.
     */
    public String getClassid()
    {
        return classid;
    }
}
