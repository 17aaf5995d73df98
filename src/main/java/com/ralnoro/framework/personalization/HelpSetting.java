package com.ralnoro.framework.personalization;

/**
 * The user's quick help preference.
 */
public enum HelpSetting {

    OFF( "off" ), ON( "on" ), ALWAYS_ON( "always" );

    private final String key;

    HelpSetting( String key ) {
        this.key = key;
    }

    /**
     * @return the value stored in the profile.
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key
     *            a value stored in the profile.
     * @return the setting of that key, or null when no setting has it.
     */
    public static HelpSetting fromKey( String key ) {
        for ( HelpSetting setting : values() ) {
            if ( setting.key.equals( key ) ) {
                return setting;
            }
        }
        return null;
    }
}
