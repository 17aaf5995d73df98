/*
 * Stand-in for the theme class of an outside theme library (outside code that is not available
 * here): a theme folder of the web app (images/, styles/, templates/) and its table of named
 * images.
 */
package com.ralnoro.webapp.themes;

import java.util.Properties;

/**
 * A theme: a folder with images, styles and templates, and a table of its named images.
 */
public class Theme
{
    private final String name;
    private final String url;
    private final Properties imageTable;

    /**
     * Creates a theme.
     *
     * @param name the theme name
     * @param url full URL of the theme folder, ending in "/"
     * @param imageTable the named images: NAME.file, NAME.alt, NAME.description, NAME.height,
     *            NAME.width
     */
    public Theme(String name, String url, Properties imageTable)
    {
        this.name = name;
        this.url = url;
        this.imageTable = imageTable;
    }

    /**
     * Returns the theme name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the full URL of the folder for IMAGE, STYLE or TEMPLATE, without a trailing "/".
     */
    public String getFullPath(String type) throws ThemeException
    {
        return url + getFolder(type);
    }

    /**
     * Returns the folder name for IMAGE, STYLE or TEMPLATE.
     */
    public static String getFolder(String type) throws ThemeException
    {
        if ("IMAGE".equals(type))
        {
            return "images";
        }
        if ("STYLE".equals(type))
        {
            return "styles";
        }
        if ("TEMPLATE".equals(type))
        {
            return "templates";
        }
        throw new ThemeException("Unknown theme folder type: " + type);
    }

    /**
     * Returns the named image with the full URL of its file, or null when unknown.
     */
    public Image getImage(String name)
    {
        return getImage(name, true);
    }

    /**
     * Returns the named image with the full URL of its file, or null when unknown; every caller
     * asks for the full URL.
     */
    public Image getImage(String name, boolean fullPath)
    {
        String file = imageTable.getProperty(name + ".file");
        if (file == null)
        {
            return null;
        }
        return new Image(url + "images/" + file, imageTable.getProperty(name + ".alt"),
                imageTable.getProperty(name + ".description"),
                imageTable.getProperty(name + ".height"), imageTable.getProperty(name + ".width"));
    }
}
