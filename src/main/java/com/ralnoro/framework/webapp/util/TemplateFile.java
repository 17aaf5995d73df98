/*
 * Template subclass that loads its text from a URL and caches it by URL string in one class-wide
 * table shared by all instances. Each URL is therefore read once per JVM, unless the no-cache
 * system property is "true". Reading goes through a static getThemeFileAsString(URL) helper found
 * by reflection at class load when it exists. Otherwise the stream is read character by character.
 * getLocalizedFileName separately finds a file under the servlet context by trying a
 * language/country folder, then a language folder, then "en".
 */
package com.ralnoro.framework.webapp.util;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.audit.Logger;
import com.ralnoro.util.Template;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * A template whose content is read from a URL and cached.
 */
public class TemplateFile extends Template
{
    /**
     * Maps a URL string to the template text read from it; Hashtable synchronizes each access.
     */
    static Hashtable cache = new Hashtable();

    private static final Logger logger = Logger.getLogger(TemplateFile.class);
    
    static Method hotfixMethod = null;

    /**
     * Resolved once per class load; every later read uses the result.
     */
    static
    {
        try
        {
            Class servletUtilClass = Class.forName("com.ralnoro.webapp.servlet.util.ServletUtil");
            hotfixMethod = servletUtilClass.getMethod("getThemeFileAsString", new Class[]
            { URL.class });

        }
        catch (Exception ex)
        {
            // The helper is optional; without it templates are read directly.
            hotfixMethod = null;
        }
    }

    /**
     * True only when the reflective lookup above succeeded.
     */
    private boolean hasSP4Hotfix()
    {
        return (hotfixMethod != null);
    }

    /**
     * Create a new empty template
     */
    public TemplateFile()
    {
        super();
    }

    public TemplateFile(Dictionary vars)
    {
        super(vars);
    }

    /**
     * Cached content is used unless the property is "true"; then the URL is reread and the cache
     * entry replaced.
     */
    public void setTemplate(String url)
    {
        // Locks the given String object, so two calls block each other only when they pass the
        // same instance.
        synchronized (url)
        {
            String devmode = System.getProperty("com.ralnoro.solutions.developer.nocache.templates");
            // The property is read on every call, so caching can be switched off at runtime.
            if (!"true".equals(devmode) && cache.containsKey(url))
            {
                super.setTemplate((String) cache.get(url));
                return;
            }
            try
            {
                URL source = new URL(url);
                String filecontent = readTemplate(source);
                // Content is cached only after a successful read; on failure the error is logged
                // and the template keeps its previous text.
                cache.put(url, filecontent);
                super.setTemplate(filecontent);
            }
            catch (Exception e)
            {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Read from <b>any </b> URL, not just an file.
     * 
     * @param url
     * @return String internal string of the file.
     */
    public String readTemplate(URL url)
    {
        String filecontent;
        try
        {
            if (hasSP4Hotfix())
            {
                // A null target is passed because the helper is invoked as a static method.
                filecontent = (String) hotfixMethod.invoke(null, new Object[]
                { url });
            }
            else
            {
                InputStreamReader r = null;
                BufferedReader in = null;
                try
                {
                    filecontent = "";
                    // No charset is given, so the platform default decodes the stream.
                    r = new InputStreamReader(url.openStream());
                    in = new BufferedReader(r);
                    int c = 0;
                    in.ready();
                    StringBuffer buf = new StringBuffer();
                    for (c = in.read(); c != -1; c = in.read())
                        buf.append((char) c);
                    in.close();
                    in = null;
                    filecontent = buf.toString();
                }
                finally
                {
                    if (r != null)
                    {
                        try
                        {
                            r.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
            // Any failure on either path is logged and rethrown as an unchecked RuntimeException.
            return filecontent;
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Return localized file name for a generic name
     */
    public static String getLocalizedFileName(ServletContext ctx, String laf,
            String name, String language, String country)
    {
        // For example, laf "themes/blue", language "de" and country "AT" tries themes/blue/de/AT,
        // then themes/blue/de, then themes/blue/en; the last path is returned without checking it
        // exists.
        File f = null;

        if (((null != language) && !"".equals(language))
                && ((null != country) && !"".equals(country)))
        {
            f = new File(ctx.getRealPath(new StringBuffer().append(laf).append("/")
                    .append(language).append("/").append(country).toString()), name);
            if (f.exists())
            {
                return f.toString();
            }
        }

        // Also reached when only the language is given, or when the country folder has no such
        // file.
        if ((null != language) && !"".equals(language))
        {
            f = new File(ctx.getRealPath(new StringBuffer().append(laf).append("/")
                    .append(language).toString()), name);
            if (f.exists())
            {
                return f.toString();
            }
        }

        // If we can't find anything, revert to the default: English
        f = new File(ctx.getRealPath(new StringBuffer().append(laf).append("/en")
                .toString()), name);

        return f.toString();
    }
}
