/*
 * Serializable holder of user-facing messages in three lists (errors, information and warnings),
 * each with an optional title. Messages can be reached by type-specific methods or by the int
 * constants through add, get and getList. The type-specific array getters return null when the
 * list is empty, whereas get returns an empty array for a known type. getList hands back the live
 * list, so changes made through it alter this holder.
 */
package com.ralnoro.framework.webapp.util;

import java.io.Serializable;
import java.util.ArrayList;

public class Messages implements Serializable
{
    /**
     * Type codes accepted by add, get and getList; any other value is ignored by add and gives
     * null from get and getList.
     */
    public static final int ERROR = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;

    public static final String KEY = "com.ralnoro.framework.webapp.util.MESSAGES";

    // The message lists by type
    private ArrayList errors = new ArrayList();
    private ArrayList informatives = new ArrayList ();
    private ArrayList warnings = new ArrayList ();

    private String errorTitle;
    private String informativesTitle;
    private String warningTitle;

    public Messages()
    {
    }    

    public void addError(String error)
    {
        this.errors.add( error);
    }

    /**
     * Inserts at a position; an index greater than the current count throws
     * IndexOutOfBoundsException.
     */
    public void addError(int index, String error)
    {
        this.errors.add(index, error);
    }

    public void setErrorTitle(String errorTitle)
    {
        this.errorTitle = errorTitle;
    }

    public String getErrorTitle()
    {
        return this.errorTitle;
    }

    public String getError(int index)
    {
        return (String) this.errors.get(index);
    }

    /**
     * Returns null, not an empty array, when there are no errors.
     */
    public String[] getErrors()
    {
        int count = this.errors.size();
        if (count > 0)
        {
            return (String[]) this.errors.toArray(new String[count]);
        }
        else
        {
            return null;
        }
    }

    public int getErrorCount()
    {
        return this.errors.size();
    }

    public void addInfo(String info)
    {
        this.informatives.add( info);
    }

    public void addInfo(int index, String info)
    {
        this.informatives.add(index, info);
    }

    public void setInfoTitle(String title)
    {
        this.informativesTitle = title;
    }

    public String getInfoTitle()
    {
        return this.informativesTitle;
    }

    public String getInfo(int index)
    {
        return (String) this.informatives.get(index);
    }

    /**
     * Returns null when there are no informational messages.
     */
    public String[] getInfo() 
    {
        int count = this.informatives.size();
        if (count > 0)
        {
            return (String[]) this.informatives.toArray(new String[count]);
        }
        else
        {
            return null;
        }
    }

    public int getInfoCount()
    {
        return this.informatives.size();
    }

    public void addWarning(String warning)
    {
        this.warnings.add( warning);
    }

    public void addWarning(int index, String warning)
    {
        this.warnings.add(index, warning);
    }

    public void setWarningTitle(String warningTitle)
    {
        this.warningTitle = warningTitle;
    }

    public String getWarningTitle()
    {
        return this.warningTitle;
    }

    public String getWarning(int index)
    {
        return (String) this.warnings.get(index);
    }

    /**
     * Returns null when there are no warnings.
     */
    public String[] getWarnings()
    {
        int count = this.warnings.size();
        if (count > 0)
        {
            return (String[]) this.warnings.toArray(new String[this.warnings.size()]);
        }
        else
        {
            return null;
        }
    }

    public int getWarningCount()
    {
        return this.warnings.size();
    }
    
    /**
     * A message with an unknown type is dropped without notice.
     */
    public void add(int messageType, String message) {
        if(messageType == ERROR) {
            this.errors.add(message);
        } 
        else if(messageType == INFO) {
            this.informatives.add(message);
        } 
        else if(messageType == WARNING) {
            this.warnings.add(message);
        }
    }

    /**
     * Known types always yield an array, empty when there are no messages.
     */
    public String[] get(int messageType) {
        if(messageType == ERROR) {
            return (String[]) this.errors.toArray(new String[this.errors.size()]);
        } 
        else if(messageType == INFO) {
            return (String[]) this.informatives.toArray(new String[this.informatives.size()]);
        } 
        else if(messageType == WARNING) {
            return (String[]) this.warnings.toArray(new String[this.warnings.size()]);
        }
        else {
            return null;
        }
    }

    /**
     * The list returned is the holder's own, not a copy.
     */
    public ArrayList getList(int messageType) {

        if(messageType == ERROR) {
            return this.errors;
        } 
        else if(messageType == INFO) {
            return this.informatives;
        } 
        else if(messageType == WARNING) {
            return this.warnings;
        }
        else {
            return null;
        }
    }
}
