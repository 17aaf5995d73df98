/*
 * Stand-in for the theme image bean of an outside theme library (outside code that is not
 * available here): one named image of a theme with its file and attributes.
 */
package com.ralnoro.webapp.themes;

/**
 * A named image of a theme: its file, alt text key, description, height and width.
 */
public class Image
{
    private final String file;
    private final String altTextKey;
    private final String description;
    private final String height;
    private final String width;

    /**
     * Creates an image; all values but the file may be null.
     */
    public Image(String file, String altTextKey, String description, String height, String width)
    {
        this.file = file;
        this.altTextKey = altTextKey;
        this.description = description;
        this.height = height;
        this.width = width;
    }

    public String getFile()
    {
        return file;
    }

    public String getAltTextKey()
    {
        return altTextKey;
    }

    public String getDescription()
    {
        return description;
    }

    public String getHeight()
    {
        return height;
    }

    public String getWidth()
    {
        return width;
    }
}
