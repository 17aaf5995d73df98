package com.ralnoro.framework.config.locator;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;

/**
 * Where an application is found.
 */
public class ApplicationInfo {

    private static final String LOCALHOST = "localhost";

    private final String uri;

    public ApplicationInfo( String uri ) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Returns the URI with its host name replaced by the host's address, "localhost" by the
     * address of the local host.
     *
     * @throws MalformedURLException
     *             when the URI is not a URL.
     * @throws UnknownHostException
     *             when the host cannot be resolved.
     */
    public String getUriWithIP() throws MalformedURLException, UnknownHostException {
        String host = new URL( uri ).getHost();
        InetAddress address;
        if ( LOCALHOST.equals( host ) ) {
            address = InetAddress.getLocalHost();
        } else {
            address = InetAddress.getByName( host );
        }
        return StringUtils.replaceOnce( uri, host, address.getHostAddress() );
    }
}
