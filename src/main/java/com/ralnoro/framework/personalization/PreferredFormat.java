package com.ralnoro.framework.personalization;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates the way the user prefers.
 */
public class PreferredFormat {

    /**
     * Formats a date and time.
     *
     * @param format
     *            SHORT, MEDIUM, LONG or FULL for the locale's date and time style, any other text
     *            for a SimpleDateFormat pattern; null or empty for the default style.
     * @param date
     *            the date.
     * @param locale
     *            the user's locale.
     * @return the formatted date.
     */
    public static String getTimeDate( String format, Date date, Locale locale ) {
        DateFormat df;
        if ( format == null || format.length() == 0 ) {
            df = DateFormat.getDateTimeInstance( DateFormat.DEFAULT, DateFormat.DEFAULT, locale );
        } else if ( "SHORT".equals( format ) ) {
            df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, locale );
        } else if ( "MEDIUM".equals( format ) ) {
            df = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, locale );
        } else if ( "LONG".equals( format ) ) {
            df = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG, locale );
        } else if ( "FULL".equals( format ) ) {
            df = DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL, locale );
        } else {
            df = new SimpleDateFormat( format, locale );
        }
        return df.format( date );
    }
}
