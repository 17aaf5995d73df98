package com.ralnoro.framework.webapp.action;

import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.webapp.actions.ExpiredProductAction;
import com.ralnoro.framework.webapp.actions.LogonAction;
import com.ralnoro.framework.webapp.actions.LogonCreateAction;
import com.ralnoro.framework.webapp.actions.MenuAction;
import com.ralnoro.framework.webapp.config.FrameworkDelegate;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.servlet.RequestDelegate;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.framework.webapp.util.Messages;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.TilesRequestProcessor;

/**
 * Custom request processor which adds SAS specific behavior to the processing
 * chain. From the Struts documentation:
 * "RequestProcessor is a class to which the controller servlet delegates 
 *  all the actual per-request processing work. It is configured by the 
 *  attributes on the <controller> element in the application configuration 
 *  file. All request processors must extend the 
 *  org.apache.struts.action.RequestProcessor class or one of its subclasses."
 */
public class SASRequestProcessor extends TilesRequestProcessor {

    /**
     * Logging class.
     */
    private static final Logger logger = Logger.getLogger( SASRequestProcessor.class );

    /**
     * ActionForward invalid process state marker name.
     */
    private static final String STATE_ERROR = "stateError";

    /**
     * Server side flag variable signaling the product is expired.
     */
    private static final String EXPIRED = "expired";

    /**
     * Moves the messages and menu attributes saved in the session back into
     * the current request.
     */
    protected void restoreAttributes( HttpServletRequest request ) {
        // getSession() creates a session when none exists, so every request handled here ends up
        // with one.
        HttpSession session = request.getSession();

        // Messages are taken out of the session by the first request that reads them. They show
        // once after a redirect and are not repeated on later requests.
        Messages messages = (Messages) session.getAttribute( "com.ralnoro.framework.webapp.util.MESSAGES" );
        if ( messages != null ) {
            RequestDelegate.saveMessages( request, messages );
            session.removeAttribute( "com.ralnoro.framework.webapp.util.MESSAGES" );
        }
        
        // These five names must match the ones saved in postSASProcessing before a redirect. Keep
        // both lists in step.
        restoreAttribute( "removedmenulist", request );
        restoreAttribute( "disabledmenulist", request );
        restoreAttribute( "selectedmenulist", request );
        restoreAttribute( "com.ralnoro.web.primary.menubar", request );
        restoreAttribute( "com.ralnoro.web.secondary.menubar", request );
    }

    /**
     * Restores the named attribute from the session into the current
     * request, if that attribute has been stored in the session.
     */
    protected void restoreAttribute( String sName, HttpServletRequest request ) {
        // The attribute is removed from the session as it is copied, so a value carried across a
        // redirect reaches one request only.
        HttpSession session = request.getSession();

        Object attr = session.getAttribute( sName );
        if ( attr != null ) {
            session.removeAttribute( sName );
            request.setAttribute( sName, attr );
        }
    }

    /* (non-Javadoc)
     * @see org.apache.struts.action.RequestProcessor#process(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */    
    public void process( HttpServletRequest request, HttpServletResponse response ) throws IOException,
            ServletException {
        // Restoring runs first so that messages and menus saved before a redirect are visible to
        // the actions and forwards chosen further down.
        HttpSession session = request.getSession();
        
        // restrore application state
        restoreAttributes( request );
        
        // Wrap multipart requests with a special wrapper
        request = processMultipart( request );

        // Identify the path component we will use to select a mapping
        String path = processPath( request, response );
        // A null path ends processing here and nothing more is written to the response.
        if ( path == null )
            return;

        // Select a Locale for the current user if requested
        processLocale( request, response );

        // Set the content type and no-caching headers if requested
        processContent( request, response );
        processNoCache( request, response );

        // General purpose preprocessing hook
        if ( !processPreprocess( request, response ) )
            return;

        // Identify the mapping for this request
        ActionMapping mapping = processMapping( request, response, path );
        if ( mapping == null )
            return;
        // Mappings that are not SASMapping skip every process-state check and run the plain Struts
        // pipeline.
        if ( !( mapping instanceof SASMapping ) ) {
            postSASProcessing( request, response, mapping );
            return;
        }
        SASMapping sasMapping = (SASMapping) mapping;
        // The resume state is recorded before the noChecks test, so even unchecked mappings update
        // the last state visited.
        String stateName = sasMapping.getResumeState();
        if ( stateName != null ) {
            session.setAttribute( "sas.framework.last.state.visited", stateName );
        }
        // for entries which do not require process checking.
        if ( sasMapping.getNoChecks() ) {
            postSASProcessing( request, response, mapping );
            return;
        }

        // Without a process name there is nothing to track, so the mapping runs unchecked.
        String processName = sasMapping.getProcessName();
        if ( null == processName ) {
            // if the process name is still null, then just continue.
            postSASProcessing( request, response, mapping );
            return;
        }
        // Published on the request for the action and the pages that follow.
        request.setAttribute( "sas.framework.webapp.process.name", processName );

        // The process manager comes from the session, so process state is kept per user session.
        ProcessManager pm = ProcessManager.get( request.getSession() );
        Process process;

        // Only entry points call get with true. For either call, a null result takes the error
        // path below.
        if ( sasMapping.getEntryPoint() ) {
            process = pm.get( processName, true );
        } else {
            process = pm.get( processName );
        }

        if ( null == process ) {
            // Forward lookup: a "stateError" forward on the mapping wins, then
            // "invalidProcessState_<processName>". If neither exists, af stays null and only the
            // InvalidProcessFlow flag is set.
            ActionForward af = sasMapping.findForward( STATE_ERROR );
            if ( af == null ) {
                af = sasMapping.findForward( "invalidProcessState_" + processName );
            }
            processSASMessages( request, af );
            request.setAttribute( "InvalidProcessFlow", "true" );
            processForwardConfig( request, response, af );
            return;
        }

        String currentState = process.getCurrentState();
        // A non-entry mapping reached while the process has no current state was entered out of
        // order.
        if ( !sasMapping.getEntryPoint() && ( currentState == null ) ) {
            // invalid entry point!
            ActionForward af = sasMapping.findForward( STATE_ERROR );
            if ( af == null ) {
                af = sasMapping.findForward( "invalidProcessState_" + processName );
            }
            processSASMessages( request, af );
            request.setAttribute( "InvalidProcessFlow", "true" );
            processForwardConfig( request, response, af );
            return;
        }

        // otherwise, let's check the valid previous states
        stateName = sasMapping.getStateName();
        // Lookup order is "stateError", then "invalidProcessState_<process>_<currentState>", then
        // "invalidProcessState_<process>". For process "order" in state "review",
        // "invalidProcessState_order_review" is tried before "invalidProcessState_order".
        if ( !isValidPreviousState( stateName, process, sasMapping ) ) {
            // last step: use the state error.
            ActionForward af = sasMapping.findForward( STATE_ERROR );

            // now let's start checking
            if ( af == null ) {
                af = sasMapping.findForward( "invalidProcessState_" + processName + "_" + currentState );
            }

            if ( af == null ) {
                af = sasMapping.findForward( "invalidProcessState_" + processName );
                // The process is discarded only on the generic fallback. The state-specific
                // forwards keep it in the manager.
                pm.remove( processName );
            }

            processSASMessages( request, af );
            request.setAttribute( "InvalidProcessFlow", "true" );
            processForwardConfig( request, response, af );
            return;
        }
        // The state advances only after the check passes. The new name becomes current and is also
        // appended to the history that later checks read.
        process.setCurrentState( stateName );
        process.addPreviousState( stateName );
        // The final state is recorded before the process is removed.
        if ( sasMapping.getExitPoint() ) {
            // this is the end of the process - remove it.
            pm.remove( processName );
        }
        postSASProcessing( request, response, mapping );
    }

    /**
     * Parses a SAS-version of forward config.
     * 
     * @param request
     *            current request.
     * @param af
     *            ActionForward object.
     */
    private void processSASMessages( final HttpServletRequest request, final ActionForward af ) {        

        // load any messages which aren't specific to a form bean
        if ( af instanceof SASForward ) {
            // Only a SASForward carries a message id and level. Other forwards, and null, add no
            // message.
            SASForward forward = (SASForward) af;
            String id = forward.getMessage();

            if ( null != id ) {
                String level = forward.getLevel();
                // The bundle name comes from the WebApp.Resources property of the application
                // configuration. The locale is the user's.
                String name = FrameworkDelegate.getApplicationConfiguration( request )
                    .getProperty( "WebApp.Resources" );

                ResourceBundle rb = ResourceBundle.getBundle( name, ServicesDelegate.getUserLocale( request ) );

                try {
                    String text = rb.getString( id );
                    Messages messages = RequestDelegate.getMessages( request );

                    // Level matching ignores case. Any level other than "error" or "info" is added
                    // as a warning.
                    if ( "error".equals( level.toLowerCase() ) ) {
                        messages.addError( text );
                    } else if ( "info".equals( level.toLowerCase() ) ) {
                        messages.addInfo( text );
                    } else {
                        messages.addWarning( text );
                    }
                    RequestDelegate.saveMessages( request, messages );
                } catch ( MissingResourceException mre ) {
                    // A missing key is logged and the message dropped. The forward is still
                    // processed by the caller.
                    logger.error( "Invalid process state forward; state contains an invalid message." );
                }
            }
        }
    }

    /**
     * Determines (for process management) if the current request is in a valid
     * state sequence.
     * 
     * @param stateName
     *            name of the current state.
     * @param process
     *            an instance of a Process currently in progress.
     * @param sasMapping
     *            instance of a SAS mapping.
     * 
     * @return true if this has been navigated to from a valid state.
     */
    private boolean isValidPreviousState( final String stateName, final Process process, final SASMapping sasMapping ) {

        // Entry points skip every history check.
        if ( sasMapping.getEntryPoint() ) {
            // entry, all previous states are considered valid.
            return true;
        }
        boolean result = false; // just to be safe.

        List states = sasMapping.getPreviousStates();
        // Three exclusive modes, tested in this order: self-invalid, current-only, then a match
        // against the history.
        if ( sasMapping.getSelfIsInvalidPreviousState() ) {
            // no previous, same state as self
            result = !process.getCurrentState().equals( stateName );
        } else if ( sasMapping.getUseCurrentAsOnlyPreviousState() ) {
            result = ( states.size() > 0 ) && states.contains( process.getCurrentState() );
        } else {
            // Valid when any state listed on the mapping appears anywhere in the recorded history.
            // For example, mapping ["a","b"] and history ["x","b"] gives true on "b". An empty
            // mapping list gives false.
            List previousList = process.getPreviousStates();
            for ( Iterator iterator = states.iterator(); iterator.hasNext(); ) {
                String previous = (String) iterator.next();
                result = previousList.contains( previous );
                if ( result ) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Post SAS-specific request processing.
     * 
     * @param request
     *            current request.
     * @param response
     *            current response.
     * @param mapping
     *            current Action mapping.
     * 
     * @throws ServletException
     *             if a processing exception occurs.
     * @throws IOException
     *             if an I/O exception occurs.
     */
    private void postSASProcessing( final HttpServletRequest request, final HttpServletResponse response,
            final ActionMapping mapping ) throws ServletException, IOException {
        // Process any ActionForm bean related to this request
        ActionForm form = processActionForm( request, response, mapping );
        processPopulate( request, response, form, mapping );
        if ( !processValidate( request, response, form, mapping ) )
            return;

        // Process a forward or include specified by this mapping
        if ( !processForward( request, response, mapping ) )
            return;
        if ( !processInclude( request, response, mapping ) )
            return;

        // Create or acquire the Action instance to process this request
        Action action = processActionCreate( request, response, mapping );
        if ( action == null ) {
            return;
        }
        // Menu, expiry, logon and logon-create actions bypass validateSASAction. This keeps the
        // expiry and logon pages reachable when validation fails, instead of looping back to
        // "expired".
        if ( !( action instanceof MenuAction )
            && !( action instanceof ExpiredProductAction )
            && !( action instanceof LogonAction )
            && !( action instanceof LogonCreateAction )
            && !validateSASAction( action, request ) ) {
            // On failure the action never runs and control goes to the mapping's "expired"
            // forward.
            processForwardConfig( request, response, mapping.findForward( EXPIRED ) );
            return;
        }

        // Call the Action instance itself
        ActionForward forward = processActionPerform( request, response, action, form, mapping );

        // process any SAS messages
        processSASMessages( request, forward );

        // save attributes
        if ( ( forward != null ) && ( forward.getRedirect() ) ) {
            // Attributes are carried in the session only for redirects, since a forward shares
            // this request. Messages are saved only when at least one is present.
            Messages messages = RequestDelegate.getMessages( request );
            if ( ( messages.getErrorCount() > 0 ) 
            		|| ( messages.getInfoCount() > 0 )
            		|| ( messages.getWarningCount() > 0 ) ) {
                FrameworkHelper.saveAttribute( "com.ralnoro.framework.webapp.util.MESSAGES", messages, request );
            }
            // These names must match those restored in restoreAttributes.
            FrameworkHelper.saveAttribute( "removedmenulist", request );
            FrameworkHelper.saveAttribute( "disabledmenulist", request );
            FrameworkHelper.saveAttribute( "selectedmenulist", request );
            FrameworkHelper.saveAttribute( "com.ralnoro.web.primary.menubar", request );
            FrameworkHelper.saveAttribute( "com.ralnoro.web.secondary.menubar", request );
        }

        // Process the returned ActionForward (if any)
        processForwardConfig( request, response, forward );
    }

    /**
     * Verify that the specified action is still in a valid integrity state.
     * 
     * @param action
     *      The action to check integrity against.
     * @param request
     *      The current user request.
     * @return
     *      True, if the action still has its integrity intact. False, otherwise. This default implementation
     *      always returns true.
     */
    protected boolean validateSASAction( final Action action, final HttpServletRequest request ) {
        // Subclasses override this. Returning false sends the request to the "expired" forward.
        return true; // default implementation does this.
    }
}
