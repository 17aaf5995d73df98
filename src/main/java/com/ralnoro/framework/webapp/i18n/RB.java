package com.ralnoro.framework.webapp.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the framework, from the bundle com.ralnoro.framework.webapp.i18n.AppResources.
 */
public class RB {

    private static final String BUNDLE = "com.ralnoro.framework.webapp.i18n.AppResources";

    /**
     * @return the text of the key in the default locale.
     */
    public static String getString( String key ) {
        return ResourceBundle.getBundle( BUNDLE ).getString( key );
    }

    /**
     * @return the text of the key in the given locale.
     */
    public static String getString( String key, Locale locale ) {
        return ResourceBundle.getBundle( BUNDLE, locale ).getString( key );
    }
}
