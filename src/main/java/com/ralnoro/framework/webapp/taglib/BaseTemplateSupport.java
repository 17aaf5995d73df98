package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.webapp.util.TemplateFile;
import com.ralnoro.framework.webapp.util.ThemeHelper;
import com.ralnoro.webapp.themes.Theme;
import com.ralnoro.webapp.themes.ThemeException;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class of the tags that write HTML from a template of the user's theme: the template
 * &lt;name&gt;.html in the theme's templates folder, filled in from a dictionary.
 */
public class BaseTemplateSupport extends BaseTextSupport {

    private String template;
    private String styleClass;

    /**
     * @return the name of the tag's template, without ".html".
     */
    public String getTemplate() {
        return template;
    }

    public void setTemplate( String template ) {
        this.template = template;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass( String styleClass ) {
        this.styleClass = styleClass;
    }

    /**
     * @return the user's theme.
     * @throws ThemeException
     *             when there is none, e.g. nobody is logged on.
     */
    protected Theme getTheme() throws ThemeException {
        return ThemeHelper.getThemeObject( (HttpServletRequest) pageContext.getRequest() );
    }

    /**
     * Fills in a template of the user's theme.
     *
     * @param dictionary
     *            the values of the template's placeholders.
     * @param name
     *            name of the template, without ".html".
     * @return the filled-in template.
     * @throws ThemeException
     *             when there is no theme.
     */
    protected String applyTemplate( Dictionary dictionary, String name ) throws ThemeException {
        TemplateFile file = new TemplateFile( dictionary );
        file.setTemplate( ThemeHelper.getThemePath( "TEMPLATE", true, (HttpServletRequest) pageContext.getRequest() )
            + name + ".html" );
        return file.getText();
    }
}
