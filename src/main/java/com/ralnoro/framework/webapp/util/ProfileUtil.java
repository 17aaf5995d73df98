package com.ralnoro.framework.webapp.util;

import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.services.SASServicesException;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the current user's preferences.
 */
public class ProfileUtil {

    /**
     * @return the user's "TimeDateFormat" preference: SHORT, MEDIUM, LONG, FULL or a date pattern.
     */
    public static String getTimeDateFormat( HttpServletRequest request ) throws SASServicesException {
        return ServicesDelegate.getPreference( request, "TimeDateFormat" );
    }

    /**
     * @return the user's "HelpSetting" preference; null when it names no setting.
     */
    public static HelpSetting getHelpSetting( HttpServletRequest request ) throws SASServicesException {
        return HelpSetting.fromKey( ServicesDelegate.getPreference( request, "HelpSetting" ) );
    }

    /**
     * @return true when quick help is on, or always on.
     */
    public static boolean isQuickHelpOn( HttpServletRequest request ) throws SASServicesException {
        HelpSetting setting = getHelpSetting( request );
        return setting == HelpSetting.ON || setting == HelpSetting.ALWAYS_ON;
    }
}
