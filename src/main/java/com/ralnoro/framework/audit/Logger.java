package com.ralnoro.framework.audit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Framework logger. Every call is handed on to the commons-logging log of the class the logger
 * was created for.
 */
public class Logger {

    /**
     * The commons-logging log that receives the messages.
     */
    private final Log log;

    private Logger( Log log ) {
        this.log = log;
    }

    /**
     * Returns a logger for the given class.
     *
     * @param clazz
     *            the class whose name names the log.
     * @return a new logger.
     */
    public static Logger getLogger( Class clazz ) {
        return new Logger( LogFactory.getLog( clazz ) );
    }

    public void debug( Object message ) {
        log.debug( message );
    }

    public void warn( Object message ) {
        log.warn( message );
    }

    public void warn( String message, Throwable t ) {
        log.warn( message, t );
    }

    public void error( Object message ) {
        log.error( message );
    }

    public void error( String message, Throwable t ) {
        log.error( message, t );
    }

    public void fatal( Object message ) {
        log.fatal( message );
    }

    /**
     * @return true when debug messages are written.
     */
    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }
}
