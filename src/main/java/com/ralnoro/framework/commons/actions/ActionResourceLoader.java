package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Builds action lists from a resource bundle of plain properties:
 * <pre>
 * File.actions=Save,-,Close,Recent     entries of the list File
 * Save.Name=Save                       every Save.&lt;key&gt; becomes a value of the action Save
 * Save.command.notrans=/Save.do
 * Recent.actions=...                   an entry with its own list becomes a nested ActionList
 * </pre>
 * A "-" entry is a separator, kept in the list as the String "-". The ActionCommandKey of an
 * action or list defaults to its name. Each call builds new objects, so callers may change the
 * lists they get.
 */
public class ActionResourceLoader implements ActionMap {

    private static final String ACTIONS = "actions";
    private static final String SEPARATOR = "-";

    private final ResourceBundle bundle;

    /**
     * @param bundle
     *            the bundle holding the lists.
     * @param owner
     *            the object asking for the lists; plain bundles do not depend on it.
     */
    public ActionResourceLoader( ResourceBundle bundle, Object owner ) {
        this.bundle = bundle;
    }

    /**
     * Builds the list of the given name.
     *
     * @throws java.util.MissingResourceException
     *             when the bundle has no NAME.actions entry.
     */
    public ActionList getActionList( String name ) {
        String entries = bundle.getString( name + "." + ACTIONS );
        ActionList list = new ActionList();
        putValues( list, name );
        List actions = list.getActions();
        for ( StringTokenizer st = new StringTokenizer( entries, "," ); st.hasMoreTokens(); ) {
            String entry = st.nextToken().trim();
            if ( SEPARATOR.equals( entry ) ) {
                actions.add( SEPARATOR );
            } else if ( bundle.containsKey( entry + "." + ACTIONS ) ) {
                actions.add( getActionList( entry ) );
            } else {
                Action action = new Action();
                putValues( action, entry );
                actions.add( action );
            }
        }
        return list;
    }

    /**
     * Puts every NAME.&lt;key&gt; value of the bundle on the action under &lt;key&gt;, after
     * the default ActionCommandKey.
     */
    private void putValues( Action action, String name ) {
        action.putValue( "ActionCommandKey", name );
        String prefix = name + ".";
        for ( Enumeration keys = bundle.getKeys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            if ( key.startsWith( prefix ) && !ACTIONS.equals( key.substring( prefix.length() ) ) ) {
                action.putValue( key.substring( prefix.length() ), bundle.getString( key ) );
            }
        }
    }
}
