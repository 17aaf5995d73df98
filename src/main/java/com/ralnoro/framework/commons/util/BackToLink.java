package com.ralnoro.framework.commons.util;

import java.io.Serializable;

/**
 * A link back to the page the user came from, with the label to show for it.
 */
public class BackToLink implements Serializable {

    private final String url;
    private final String label;

    public BackToLink( String url, String label ) {
        this.url = url;
        this.label = label;
    }

    public String getURL() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A link leads inside this application when its URL is relative, that is, when it has no
     * scheme such as "http://".
     *
     * @return true for a relative URL.
     */
    public boolean isIntraApplication() {
        return url.indexOf( "://" ) < 0;
    }
}
