/*
 * Renders one popup menu per row of a Swing TableModel taken from a page, request or session
 * attribute, and joins each row's HTML into one string. For each row in the start/end range, it
 * takes the action list either from the tag's own list or from a column of that row. Rows without
 * actions are skipped. A URL-encoded query string is built from the key columns, and the menu id
 * is the tag id plus the row index. That query string sits in the shared field
 * rowIdentifierParameter, which getActionURL reads while the superclass renders the row. So it
 * must be set before getPopupMenuHTML(actions) is called for that row.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.swing.util.Action;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.table.TableModel;

public class TablePopupMenuTag extends PopupMenuTag
{

    /**
     * Name of the attribute holding the TableModel, looked up in the tag's scope.
     */
    protected String modelName;
    /**
     * Comma-separated list of decimal column indexes whose values identify a row in action URLs.
     */
    protected String keyColumnIndex;
    /**
     * Decimal column index of the per-row action list; when null, the tag's own action list is
     * used for every row.
     */
    protected String actionListColumnIndex;
    /**
     * Row range to render; -1 means unset, and the end row is inclusive.
     */
    protected int startRow;
    protected int endRow;
    /**
     * Query string for the row being rendered, rebuilt per row and read back by getActionURL.
     */
    protected StringBuffer rowIdentifierParameter;


    /**
     * Construct and init default values.
     */
    public TablePopupMenuTag()
    {
        modelName = null;
        keyColumnIndex = null;
        actionListColumnIndex = null;
        // Defaults of -1 make the tag render every row of the model.
        startRow = -1;
        endRow = -1;
        rowIdentifierParameter = null;
    }

    public void setKeyColumnIndex(String keyColumnIndex)
    {
        this.keyColumnIndex = keyColumnIndex;
    }

    public String getKeyColumnIndex()
    {
        return keyColumnIndex;
    }

    public void setActionListColumnIndex(String actionListColumnIndex)
    {
        this.actionListColumnIndex = actionListColumnIndex;
    }

    public String getActionListColumnIndex()
    {
        return actionListColumnIndex;
    }

    public void setModel(String modelName)
    {
        this.modelName = modelName;
    }

    public String getModel()
    {
        return modelName;
    }

    /**
     * Each row's menu HTML is appended in row order.
     */
    protected String getPopupMenuHTML() throws ThemeException, IOException
    {
        // The tag's own id is saved first because setId below changes it for every row.
        String id = getId();
        // The resource bundle name comes from the "WebApp.Actions" configuration property,
        // localized for the current user.
        ResourceBundle rb = ResourceBundle.getBundle(getApplicationConfiguration()
                .getProperty("WebApp.Actions"), getUserLocale());
        ActionResourceLoader arl = new ActionResourceLoader(rb, this);
        StringBuffer retVal = new StringBuffer();
        Object rowKey = null;
        TableModel modelInstance = getModelInstance();
        if (modelInstance == null)
        {
            // A missing model, or an unknown scope, renders nothing.
            return "";
        }
        Object actionListObject = null;
        int rowCount = modelInstance.getRowCount();
        int startRow = getStartRow();
        // The end row is inclusive, so one is added to get the exclusive loop bound. For example,
        // an end row of 4 runs the loop while i < 5. An unset -1 becomes 0, which the next check
        // maps to rowCount, as it does an end row past the model's last row.
        int endRow = getEndRow() + 1;
        // A negative or unset start row starts at the first row.
        if (startRow < 0)
        {
            startRow = 0;
        }
        if (endRow <= 0 || endRow > rowCount)
        {
            endRow = rowCount;
        }
        List actions;
        for (int i = startRow; i < endRow; i++)
        {
            if (getActionListColumnIndex() == null)
            {
                String actionsName = getActionList();
                actions = arl.getActionList(actionsName).getActions();
            }
            else
            {
                // The column may hold a list of actions or the name of an action list
                actionListObject = modelInstance.getValueAt(i, Integer
                        .parseInt(getActionListColumnIndex()));
                // A null cell skips the row entirely, with no menu.
                if (actionListObject == null)
                {
                    continue;
                }
                if (actionListObject instanceof List)
                {
                    actions = (List) actionListObject;
                }
                else if (actionListObject instanceof String)
                {
                    actions = arl.getActionList((String) actionListObject).getActions();
                }
                else
                {
                    // Any other cell type falls back to the tag's own action list.
                    String actionsName = getActionList();
                    actions = arl.getActionList(actionsName).getActions();
                }
            }
            // An empty or missing action list renders no menu for the row.
            if (actions == null || actions.size() < 1)
            {
                continue;
            }
            // A fresh buffer per row keeps keys from earlier rows out of this row's URLs; with no
            // key columns it stays empty.
            rowIdentifierParameter = new StringBuffer();
            if (getKeyColumnIndex() != null && !"".equals(getKeyColumnIndex()))
            {
                String keyIndexes = getKeyColumnIndex();

                // The key column index is a comma-separated list of column indexes. For example,
                // "0,2" with columns ID and NAME gives "ID=17&NAME=x" for a row. Names and values
                // are URL-encoded.
                StringTokenizer keyTokens = new StringTokenizer(keyIndexes, ",");
                int columnIndex = -1;
                while (keyTokens.hasMoreTokens())
                {
                    // Tokens are not trimmed, so "0, 2" throws NumberFormatException on " 2".
                    columnIndex = Integer.parseInt(keyTokens.nextToken());
                    rowKey = modelInstance.getValueAt(i, columnIndex);
                    Object keyParam = modelInstance.getColumnName(columnIndex);

                    rowIdentifierParameter.append(URLEncoder.encode(String.valueOf(keyParam), "UTF-8")).append("=")
                            .append(URLEncoder.encode(String.valueOf(rowKey), "UTF-8"));
                    if (keyTokens.hasMoreTokens())
                    {
                        rowIdentifierParameter.append("&");
                    }
                }
            }
            // For example, an id of "menu" on row 3 gives "menu3", keeping ids unique on the page.
            setId(id + i);

            // The superclass renders the menu and calls back into getActionURL for each action.
            retVal.append(getPopupMenuHTML(actions));
        }

        return retVal.toString();
    }

    /**
     * Passes the row key string built in getPopupMenuHTML to addParameter along with the action's
     * parameters, then lets the superclass build the URL.
     */
    protected String getActionURL(Action action, StringBuffer rowParameter)
    {
        addParameter(rowParameter, rowIdentifierParameter);
        return super.getActionURL(action, rowParameter);
    }

    /**
     * Scope is matched case-insensitively. An attribute that is not a TableModel throws
     * ClassCastException.
     */
    protected TableModel getModelInstance()
    {
        TableModel modelInstance = null;
        if (getScope().equalsIgnoreCase("request"))
        {
            modelInstance = (TableModel) pageContext.getRequest().getAttribute(
                    modelName);
        }
        else if (getScope().equalsIgnoreCase("session"))
        {
            modelInstance = (TableModel) pageContext.getSession().getAttribute(
                    modelName);
        }
        else if (getScope().equalsIgnoreCase("page"))
        {
            modelInstance = (TableModel) pageContext.getAttribute(modelName);
        }
        return modelInstance;
    }

    /**
     * Inclusive last row to render; -1 means up to the model's last row.
     */
    public int getEndRow()
    {
        return endRow;
    }

    public void setEndRow(int endRow)
    {
        this.endRow = endRow;
    }

    public int getStartRow()
    {
        return startRow;
    }

    public void setStartRow(int startRow)
    {
        this.startRow = startRow;
    }

}
