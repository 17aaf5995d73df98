package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.util.ToggledPopMenuTO;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * <p>
 * The close popup menu tag writes out a script that closes
 * all of the PopupMenu's on the page. This tag assumes all of the supporting
 * JavaScript functions are already declared and ready for use.
 * 
 */
public class PopupMenuCloseTag extends UITagSupport
{
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
        JspWriter out = pageContext.getOut();
                
        try
        {
        	writeClose(out);
        }
        catch (IOException e) 
        {
			e.printStackTrace();
			// The IOException is printed but not attached to the JspException.
			throw new JspException();
		}
        
        return SKIP_BODY;
    }

	/**
	 * @param out
	 * @throws IOException
	 */
	private void writeClose(JspWriter out) throws IOException {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        
        // Get the max number of rows to allow for this mode
        String maxRows = (String) request.getAttribute("sas.max.portlet.popmenu.rows");

        // Get the collection of all PopMenus added
        List menuList = (List)request.getAttribute("com.ralnoro.solutions.menus.list");
        // The list of ToggledPopMneuTOs
        List toggleList = (List)request.getAttribute("sas.solutions.toggled.menus");

        // If there is no list of names then nothing needs to be written
        if (menuList == null) return;

        // Reached only when a menu list exists. Without one, nothing is written at all, not even
        // the toggled menus.
        out.println("<script language=\"javascript\">");
        out.println("  function closeAll(e)");
        out.println("  {");
 
        Iterator menuItr = menuList.iterator();
        while (menuItr.hasNext()) // Walk the names collection creating the calls
        {
            String itrName = (String)menuItr.next();
            // The max rows value is inserted into the script unquoted, exactly as stored in the
            // request.
            if (maxRows == null )
            {
                out.println("    closeMenus('" + itrName + "');");
            }
            else
            {
                out.println("    closePortletMenus('" + itrName + "', " + maxRows + ");");
            }
        }
        // Once the menus are closed, the hidden SELECT and APPLET elements are shown again.
        out.println("    showTags('SELECT');");
        out.println("    showTags('APPLET');");
        out.println("  }");
        // closeAll runs on every mouse release anywhere in the document.
        out.println("  document.onmouseup = closeAll;");
        
        // The toggled menus array is emitted only when the request holds a toggle list, and it is
        // then initialised immediately.
        if (toggleList != null )
        {
            out.println("  var toggledPopMenus = new Array( ");
            // OK the list of ToggleSubMenuTO's exist so we need to write them out to JavaScript
            Iterator toggleListItr = toggleList.iterator();
            // count starts at 1 so that a comma follows every entry except the last. With three
            // entries, commas follow the first and second.
            int count = 1;
        
            while (toggleListItr.hasNext())
            {
                ToggledPopMenuTO to = (ToggledPopMenuTO)toggleListItr.next();
                
                out.print("     new ToggledPopMenu('" + to.getId() + "','" + to.getEnabledImage() + "',");
                out.print("'" + to.getDisabledImage() + "', " + Boolean.toString(to.isState()) + ")");
    
                if ( count < toggleList.size())
                {
                    out.println(",");
                }
                
                count++;
            }            
            out.println("     ); ");
            out.println("  initToggledPopMenus();");
        }
        
        out.println("</script>");
	}
}
