package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.webapp.util.Messages;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the messages shown on the page in the request.
 */
public class RequestDelegate {

    /**
     * @return the messages of the request; a new, empty Messages when there are none yet.
     */
    public static Messages getMessages( HttpServletRequest request ) {
        Messages messages = (Messages) request.getAttribute( Messages.KEY );
        if ( messages == null ) {
            messages = new Messages();
        }
        return messages;
    }

    /**
     * Stores the messages in the request.
     */
    public static void saveMessages( HttpServletRequest request, Messages messages ) {
        request.setAttribute( Messages.KEY, messages );
    }
}
