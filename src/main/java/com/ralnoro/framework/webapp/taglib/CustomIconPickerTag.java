package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.audit.Logger;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders a popup icon picker from the icons listed in an icons.config file in each configured
 * directory, and registers the picker's div id with the request-wide menu list.
 */
public class CustomIconPickerTag extends BaseTemplateSupport {

	private static final Logger logger = Logger.getLogger(CustomIconPickerTag.class);

	private static final String DEFAULT_TEMPLATE = "custom_icon_picker";

	// list of dirs to look for the icons.config file - single directory or
	// comma separated list
	private String directories;

	// name of the custom icon picker - becomes the id of the div
	private String name;

	// name of the image to be updated when the picker is used
	private String iconImage = "icon_image";

	// the default icon must be the name that is listed in icons.config for that
	// icon.
	private String defaultIcon;

	// the base path where the icons are stored excluding the contextPath
	private String base = "images/";

	// left or right
	private String alignment = "right";

	private int overflowThreshold;

	// this is the list of directories extracted from the comma-separated string
	private List directoryList;

	// This is the list of ArrayLists containing the icon files
	private List imageList;

	public CustomIconPickerTag() {
		setTemplate(DEFAULT_TEMPLATE);
	}

	public int doEndTag() throws JspException {

		JspWriter out = pageContext.getOut();
		try {
			String html = applyTemplate(getTemplateDictionary(), DEFAULT_TEMPLATE);
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			List menuList = (List) request.getAttribute("com.ralnoro.solutions.menus.list");
			if (menuList == null) {
				menuList = new ArrayList();
				request.setAttribute("com.ralnoro.solutions.menus.list", menuList);
			}
			// The entry "div" + name is the id that the popup menu script is given in
			// getTemplateDictionary, so this entry and the div stay named alike.
			menuList.add("div" + getName());
			out.println(html);
		} catch (ThemeException ex) {
			throw new JspException(ex);
		} catch (IOException ex) {
			throw new JspException(ex);
		}

		return SKIP_BODY;
	}

	/**
	 * Builds the html representing the icons to use in the picker: one table
	 * of links per directory, separated by rules. Fills the imageList.
	 * 
	 * @return html of the tables of links
	 */
	public String getIconsHtml() throws JspException {
		imageList = new ArrayList();
		List directories = getDirectoryList();
		for (Iterator dirIter = directories.iterator(); dirIter.hasNext();) {
			readTokens((String) dirIter.next());
		}

		// Four columns unless the longest directory list has more than 15 icons. Then it uses the
		// floor of the square root: 20 icons gives 4 columns and 50 gives 7.
		int columns = 4;
		int numItems = 0;
		for (Iterator listIter = imageList.iterator(); listIter.hasNext();) {
			List list = (List) listIter.next();
			if (list.size() > numItems) {
				numItems = list.size();
			}
		}
		if (numItems > 15) {
			columns = (int) (Math.sqrt(numItems));
		}

		// the first image found becomes the default image if none is set
		StringBuffer iconText = new StringBuffer();
		for (Iterator listIter = imageList.iterator(); listIter.hasNext();) {
			int count = 1;
			List images = (List) listIter.next();
			iconText.append("<table><tr>");
			for (Iterator imageIter = images.iterator(); imageIter.hasNext();) {
				String image = (String) imageIter.next();
				iconText.append("<td class=\"iconPickerCell\"><a href=\"javascript:updateCustomIconPicker(0,'").append(
						getName());
				iconText.append("','currentImage").append(getName()).append("','").append(image).append("','").append(
						image);
				iconText.append("','").append(getBase()).append("');\">");
				iconText.append("<img border=\"0\" height=\"16\" width=\"16\" src=\"").append(getBase()).append(image)
						.append("\" />");
				iconText.append("</a>");
				iconText.append("</td>");
				// Start a new row only after a full row when more icons follow. The last icon
				// closes the table. No list is ever empty, so each table is closed.
				if (((count % columns) == 0) && imageIter.hasNext()) {
					iconText.append("</tr><tr>");
				} else if (!(imageIter.hasNext())) {
					iconText.append("</tr></table>");
				}
				count++;
			} // for each item in a given directory
			if (listIter.hasNext()) {
				iconText.append("<hr/>");
			}
		}
		// This must run after imageList is filled. getTemplateDictionary reads DEFAULT_ICON and
		// DEFAULT_IMAGE after calling this method, so an unset default becomes the first icon of
		// the first directory that has one.
		if (getDefaultIcon() == null && !imageList.isEmpty()) {
			setDefaultIcon((String) ((List) imageList.get(0)).get(0));
		}
		return iconText.toString();
	} // getIconsHtml

	/**
	 * This method prepares all the variables for the custom_icon_picker html
	 * template.
	 * 
	 * @return the template variables
	 */
	protected Dictionary getTemplateDictionary() throws ThemeException, JspException {

		// ICON_HTML must be set before DEFAULT_ICON and DEFAULT_IMAGE, because getIconsHtml may
		// set the default icon.
		Dictionary dictionary = new Dictionary();
		String givenIcon = getDefaultIcon();
		dictionary.set("NAME", getName());
		dictionary.set("ICON_HTML", getIconsHtml());
		String menuFunction = "showPopupMenuRightAligned";
		// Only the exact value "left" switches sides; any other value, null included, right-aligns
		// the menu.
		if ("left".equals(getAlignment())) {
			menuFunction = "showPopupMenuLeftAligned";
		}

		StringBuffer menuCall = new StringBuffer();
		// With name "X" this yields showPopupMenuRightAligned('divX','imageX');
		menuCall.append(menuFunction).append("(\'div").append(getName()).append("\',"
                        ).append("\'image").append(getName()).append("\');");
                
		dictionary.set("IMG_SRC", TaglibDelegate.getImageFromTheme((HttpServletRequest) pageContext.getRequest(), 
                        getTheme(), getIconImage(), 
			"image" + getName(), menuCall.toString(), "com.ralnoro.framework.webapp.i18n.AppResources"));

		String styleClass = getStyleClass();
		if (styleClass != null) {
			dictionary.set("STYLE_CLASS", styleClass);
		}

		dictionary.set("DEFAULT_ICON", getDefaultIcon());
		dictionary.set("DEFAULT_IMAGE", getDefaultImage());
		// The default found by getIconsHtml is this picker's alone: a reused handler starts again
		// from the attribute.
		setDefaultIcon(givenIcon);
		return dictionary;
	}

	/**
	 * helper function to find the icons.config and parse it for the icons to
	 * use in the CustomIconPicker
	 * 
	 * @param directory
	 *            one of the comma separated directories to use
	 */
	private void readTokens(String directory) throws JspException {
		ServletContext servletContext = pageContext.getServletContext();
		String contextBase = getBase();
		// "<base>" reads icons.config from the base folder itself. getBase always ends in "/", so
		// the slash is cut and a leading one is added: "images/" gives "/images/icons.config".
		if ("<base>".equals(directory)) {
			directory = "";
			contextBase = contextBase.substring(0, contextBase.length() - 1);
			if (!contextBase.startsWith("/")) {
				contextBase = "/" + contextBase;
			}
		}

		InputStream is = null;
		try {
			is = servletContext.getResourceAsStream(contextBase + directory + "/icons.config");
			if (is != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				StreamTokenizer st = new StreamTokenizer(in);
				// Space and the other printable ASCII characters become word characters, so an
				// icon name may contain spaces and punctuation and ends only at a tab or line
				// break. A name that starts with a digit still comes back as a number.
				st.wordChars(32, 126);
				List list = new ArrayList();
				try {
					while ((st.nextToken()) != StreamTokenizer.TT_EOF) {
						switch (st.ttype) {
							case StreamTokenizer.TT_WORD : {
								list.add(directory + "/" + st.sval);
								break;
							}
							case StreamTokenizer.TT_NUMBER : {
								// no numbers are expected in the icons.config
								// file
								logger.error("Unable to parse numerical images");
								break;
							}
						}
					}
				} catch (IOException ex) {
					throw new JspException(ex);
				}
				// Lists are added only if they hold at least one icon. getIconsHtml relies on this
				// when it takes the first icon of the first list.
				if (list.size() > 0) {
					imageList.add(list);
				}
			}
		} finally {
			// The stream is closed here even when parsing throws. A failure to close is only
			// logged.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger.warn("Unable to close file handle for CustomIconPicker.");
			}
		}
	}

	public String getBase() {
		// The result always ends with "/", so callers can append a file name directly: "images"
		// gives "images/".
		return base.endsWith("/") ? base : base + "/";
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getDirectories() {
		return directories;
	}

	public void setDirectories(String directories) {
		// Each call replaces the list. Tokens are not trimmed, and empty entries between commas
		// are dropped. The attribute must be set before the tag renders, because getIconsHtml
		// iterates this list.
		directoryList = new ArrayList();
		this.directories = directories;
		StringTokenizer st = new StringTokenizer(this.directories, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			directoryList.add(token);
		}
	}

	public List getDirectoryList() {
		return directoryList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public String getDefaultImage() {
		return getBase() + getDefaultIcon();
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public int getOverflowThreshold() {
		return overflowThreshold;
	}

	public void setOverflowThreshold(int overflowThreshold) {
		this.overflowThreshold = overflowThreshold;
	}

}
