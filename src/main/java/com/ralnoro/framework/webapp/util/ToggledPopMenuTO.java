package com.ralnoro.framework.webapp.util;

/**
 * A popup menu item that toggles between on and off: its id, its images for both states and the
 * state it starts in.
 */
public class ToggledPopMenuTO {

    private String id;
    private String enabledImage;
    private String disabledImage;
    private boolean state;

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getEnabledImage() {
        return enabledImage;
    }

    public void setEnabledImage( String enabledImage ) {
        this.enabledImage = enabledImage;
    }

    public String getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledImage( String disabledImage ) {
        this.disabledImage = disabledImage;
    }

    /**
     * @return true when the item is on.
     */
    public boolean isState() {
        return state;
    }

    public void setState( boolean state ) {
        this.state = state;
    }
}
