package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.collection.Dictionary;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the menu settings an action leaves in the request: the action command keys of the
 * selected, removed and disabled menus, each as a List or a comma-separated String.
 */
public class MenuHelper {

    /**
     * @return the command keys of the selected menus (request attribute "selectedmenulist").
     */
    public static List getSelectedMenuList( HttpServletRequest request ) {
        return getList( "selectedmenulist", request );
    }

    /**
     * @return the command keys of the menus not shown (request attribute "removedmenulist").
     */
    public static List getRemovedMenuList( HttpServletRequest request ) {
        return getList( "removedmenulist", request );
    }

    /**
     * @return the command keys of the disabled menus (request attribute "disabledmenulist").
     */
    public static List getDisabledMenuList( HttpServletRequest request ) {
        return getList( "disabledmenulist", request );
    }

    /**
     * @return a dictionary of the request parameters, each with its first value.
     */
    public static Dictionary getParameterDictionary( HttpServletRequest request ) {
        Dictionary dictionary = new Dictionary();
        for ( Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            dictionary.set( name, request.getParameter( name ) );
        }
        return dictionary;
    }

    /**
     * @return the attribute as a List; empty when it is absent.
     */
    private static List getList( String name, HttpServletRequest request ) {
        Object value = request.getAttribute( name );
        if ( value instanceof List ) {
            return (List) value;
        }
        List list = new ArrayList();
        if ( value != null ) {
            for ( StringTokenizer st = new StringTokenizer( (String) value, "," ); st.hasMoreTokens(); ) {
                list.add( st.nextToken().trim() );
            }
        }
        return list;
    }
}
