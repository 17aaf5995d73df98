package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.audit.Logger;
import com.ralnoro.framework.commons.actions.ActionMap;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.webapp.config.FrameworkDelegate;
import com.ralnoro.framework.webapp.helpers.MenuHelper;
import com.ralnoro.framework.webapp.servlet.ServicesDelegate;
import com.ralnoro.framework.webapp.util.TemplateFile;
import com.ralnoro.framework.webapp.util.ThemeHelper;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.menubar.html.Menu;
import com.ralnoro.servlet.tbeans.menubar.html.MenuBar;
import com.ralnoro.servlet.tbeans.menubar.html.MenuItem;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;
import com.ralnoro.util.Template;
import com.ralnoro.webapp.themes.Theme;
import com.ralnoro.webapp.themes.ThemeException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * <p>
 * The MenuBarTag creates a row of menubar objects from a 
 * com.ralnoro.swing.util.ActionList object that is placed in the request 
 * attribute while the object key is another object found in the request.  
 * The object key must be a java.lang.String object and it is used to
 * retrieve the action list object.  These menubar objects are appended
 * to the request attributes with the same key names and can be retrieved
 * from the request attribute.</p>
 */

public class MenuBarTag extends BaseTemplateSupport {
    
    // tag attributes
    private String defaultMenuHeight;
    private String primaryRowClass;
    private String secondaryRowClass;
    private boolean useContext = true;
    
    // constants
    private static final String EMPTY = "EMPTY";
    /**
     * Action property that overrides the template prefix for a single item.
     */
    private static final String MENU_PREFIX = "menuPrefix";
    private static final String THEME_IMAGE = "theme.image";
    
    // Static menu identifiers, shared by all threads
    private static Map menuMap = Collections.synchronizedMap(new HashMap());
    /**
     * The order is significant: the first key is the primary bar and the second the secondary.
     */
    private static final String[] menus = {
            "com.ralnoro.web.primary.menubar",
            "com.ralnoro.web.secondary.menubar" };
    
    // Static menu templates
    private static final String MENU_TEMPLATE = "menu.html";
    private static final String MENU_SELECTED_TEMPLATE = "menu_selected.html";
    private static final String MENU_FIRST_TEMPLATE = "menu_first.html";
    private static final String MENU_FIRST_SELECTED_TEMPLATE = "menu_first_selected.html";
    private static final String MENU_DROP_TEMPLATE = "menu_drop.html";
    private static final String MENU_SEPARATOR_TEMPLATE = "menu_separator.html";
    
    private static final Logger logger = Logger.getLogger(MenuBarTag.class);
    
    private static final String NO_MENUS_PREFIX = "Error: No menus found for prefix: ";
    private static final String THEME_TEMPLATE_KEY = "sas_TEMPLATE_";
    private static final String THEME_IMAGE_KEY = "sas_IMAGE_";
    
    /** tag template */
    protected String DEFAULT_TEMPLATE = "menubar";
    
    /**
     * Shared by all tag instances and threads; it is accessed only while synchronized on itself.
     */
    private static Map templateStringMap = new HashMap();
    
    
    /**
     * Constructor
     */
    public MenuBarTag() {
        super();
        // DEFAULT_TEMPLATE is initialised before the constructor body runs, so "menubar" is
        // already set here.
        setTemplate(DEFAULT_TEMPLATE);
    }
    
    /**
     * Set default menu height
     */
    public void setDefaultMenuHeight(String defaultMenuHeight) {
        this.defaultMenuHeight = defaultMenuHeight;
    }

    /**
     * Get default menu height
     * @return "0" if empty
     */
    public String getDefaultMenuHeight() {
        return ((defaultMenuHeight == null) ? "0" : defaultMenuHeight);
    }
    
    /**
     * Set primary row class
     */
    public void setPrimaryRowClass(String primaryRowClass) {
        this.primaryRowClass = primaryRowClass;
    }
    
    /**
     * Get primary row class
     */
    public String getPrimaryRowClass() {
        return ((primaryRowClass == null) ? "primaryMenuRow" : primaryRowClass);
    }
    
    /**
     * Set secondary row class
     */
    public void setSecondaryRowClass(String secondaryRowClass) {
        this.secondaryRowClass = secondaryRowClass;
    }
    
    /**
     * Get secondary row class
     */
    public String getSecondaryRowClass() {
        return ((secondaryRowClass == null) ? "secondaryMenuRow" : secondaryRowClass);
    }
    
    /**
     * Get whether to use context path in menu bar 
     */
    public boolean isUseContext() {
        return useContext;
    }
    
    /**
     * Set whether to use context path in menu bar 
     */
    public void setUseContext( boolean useContext ) {
        this.useContext = useContext;
    }
    
    /**
     * Get the template dictionary
     * @param primaryMenu
     * @param secondaryMenu
     * @param request HttpServletRequest
     * @return Dictionary the template dictionary
     * @throws ThemeException Theme exception
     */
    public Dictionary getTemplateDictionary(MenuBar primaryMenu,
            MenuBar secondaryMenu,
            HttpServletRequest request)
            throws ThemeException {
        // A missing bar contributes an empty string, so the template placeholders are always set.
        String primaryText = "";
        String secondaryText = "";
        if (primaryMenu != null) {
            primaryText = primaryMenu.toString();
        }
        if (secondaryMenu != null) {
            secondaryText = secondaryMenu.toString();
        }
        Dictionary dictionary = new Dictionary();
        dictionary.set("PRIMARY_MENUBAR", primaryText);
        dictionary.set("SECONDARY_MENUBAR", secondaryText);
        // The height is forced to 0 only when a primary bar exists without a secondary one. With
        // neither bar, the default height is used.
        if (secondaryMenu == null && primaryMenu != null) {
            dictionary.set("SECONDARY_MENU_HEIGHT", "0");
        } else {
            dictionary.set("SECONDARY_MENU_HEIGHT", getDefaultMenuHeight());
        }
        dictionary.set("PRIMARY_ROW_CLASS", getPrimaryRowClass());
        dictionary.set("SECONDARY_ROW_CLASS", getSecondaryRowClass());
        
        // The divider goes only under a lone primary bar. Only the exact string "false" in
        // USE_MENU_DIVIDER suppresses it.
        try {
            // Add Menu Divider (line under primary menu only)
            if ((primaryMenu != null) &&
                    (secondaryMenu == null) &&
                    !"false".equals(request.getAttribute("USE_MENU_DIVIDER"))) {
                dictionary.set("MENU_DIVIDER", applyTemplate(dictionary, "menu_divider"));
            }
        } catch (ThemeException e ) {
            // Rethrown unchanged so that doStartTag wraps it into a JspException.
            throw e;
        }
        
        return dictionary;
    }

    /**
     * Creates the menus from the request and writes the menubar template.
     * 
     * @return SKIP_BODY
     */
    public int doStartTag() throws JspException {
        HttpServletRequest httpRequest = (HttpServletRequest) pageContext
                .getRequest();
        try {
            // Create menus based on attributes in request
            // menus enum defines the request attribute keys
            createMenus(httpRequest);
            // Read only after createMenus has run; an absent key attribute leaves null here.
            MenuBar primaryMenu = (MenuBar) httpRequest
                    .getAttribute("com.ralnoro.web.primary.menubar");
            MenuBar secondaryMenu = (MenuBar) httpRequest
                    .getAttribute("com.ralnoro.web.secondary.menubar");
            
             // Get the template dictionary
            Dictionary dictionary = getTemplateDictionary(primaryMenu, secondaryMenu, httpRequest);
            pageContext.getOut().println(applyTemplate(dictionary, getTemplate()));
            
        } catch (ThemeException e) {
            // The ThemeException is kept as the cause, while the IOException below keeps only its
            // message.
            throw new JspException("MenuBarTag. " + e.getMessage(), e);
        } catch (IOException ioe) {
            throw new JspException("MenuBarTag. " + ioe.getMessage());
        }
        return SKIP_BODY;
    }
    
    /**
     * Create menu objects
     * 
     * Results in request attributes containing menubar object
     * 
     * @param request request
     * @throws ThemeException theme exception
     */
    private void createMenus(HttpServletRequest request) throws ThemeException {
        // Default list that will be used to show menu options
        ResourceBundle resources =  ResourceBundle.getBundle(
                FrameworkDelegate.getApplicationConfiguration(request)
                .getProperty("WebApp.Actions"), ServicesDelegate.getUserLocale(request));
        
        ActionMap actionMap = new ActionResourceLoader(
                resources, this);
        
        // Generate menu bars
        for (int i = 0; i < menus.length; i++) {
            // Get menu keys from the request
            Object menuObject = request.getAttribute(menus[i]);
            // Index 0 of menus is the primary bar and index 1 the secondary. The index also
            // chooses the prefix below.
            String menuKey = null;
            
            // Skip absent or empty menu keys
            if (menuObject != null) {
                // A non-String key stops rendering with an unchecked exception, not a
                // JspException.
                if (menuObject instanceof String) {
                    menuKey = (String) menuObject;
                } else {
                    throw new RuntimeException("Menu Key is not a String; application flow in error.");
                }
                
                if (logger.isDebugEnabled()) {
                    logger.debug("Menu: " + menuKey + " is being requested as " + menus[i] + ".");
                }
                
                // A key that is blank after trimming is skipped and its request attribute removed,
                // so that doStartTag finds no bar there.
                if (menuKey != null && !"".equals(menuKey.trim())) {
                    // Retrieve menu action list
                    ActionList actionList = actionMap.getActionList(menuKey);
                    
                    MenuBar menuBar = new MenuBar();
                    String menuPrefix = "";
                    if (i == 0) {
                        menuPrefix = getPrimaryMenuPrefix(request);
                    } else {
                        menuPrefix = getSecondaryMenuPrefix(request);
                    }
                    addMenus(actionList, menuPrefix, menuBar, request);
                    menuBar.setRequest(request);
                    menuBar.setCellPadding(0);
                    menuBar.setCellSpacing(0);
                    // The action list's Type value names a public int field of MenuBar, read by
                    // reflection in setMenuType.
                    setMenuType((String) actionList.getValue("Type"),
                            menuBar);
                    // The String key attribute is replaced by the built MenuBar under the same
                    // name, which is what doStartTag reads back.
                    request.setAttribute(menus[i], menuBar);
                } else {
                    request.removeAttribute(menus[i]);
                }
                // ... end menu key not null
            } // ... end menu object not null
        } // ... end for each menu bar
    } // ... end createMenus method

    /**
     * Add menu items to menu bar object
     * 
     * @param actionList action list
     * @param menuPrefix the prefix to be used in template construction
     * @param menuBar menu bar
     * @param httpRequest http request
     * @throws ThemeException theme exception
     */
    private void addMenus(ActionList actionList,
            String menuPrefix,
            MenuBar menuBar,
            HttpServletRequest httpRequest)
            throws ThemeException {
        
        String prefix = menuPrefix;
        // get current theme
        Theme theme = ThemeHelper.getThemeObject(httpRequest);
        String themeName = theme.getName();
        // Create template names for theme/prefix
        createTemplates(themeName, menuPrefix);
        
        // createTemplates stores plain names such as "menu.html" under the key "theme_EMPTY" for
        // an empty prefix, as getMenuMap does when it builds that entry itself.
        Iterator iter = actionList.getActions().iterator();
        ActionList thisActionList;
        Action thisAction;
        Menu menu;
        String acmdKey;
        String lastKey = "";
        int count = 0;
        while (iter.hasNext()) {
            boolean disabled = false;
            
            Object entry = iter.next();
            if (entry instanceof String) {
                // A String entry in the action list marks a separator. lastKey remembers the last
                // separator or command key, so runs of separators collapse to one.
                if ("-".equals(lastKey)) {
                    continue;
                } else {
                    lastKey = "-";
                }
                // Add separator
                menu = new Menu("PlaceholderText");
                // Set template to separator
                menu.setTemplate(getTemplateAsString(httpRequest, themeName, getSeparatorTemplate(themeName, prefix)));
            } else if (entry instanceof ActionList) {
                thisActionList = (ActionList) entry;
                
                menu = new Menu((String) thisActionList.getValue("Name"));
                
                addMenuItems(thisActionList, menu, themeName, prefix, httpRequest);
                menu.setTemplate(getTemplateAsString(httpRequest, themeName, getMenuDropTemplate(themeName, prefix)));
            } else {
                thisAction = (Action) entry;
                // get the action command key
                acmdKey = (String) thisAction.getValue("ActionCommandKey");
                
                // verify that the menu item is not on the removed list.
                if (MenuHelper.getRemovedMenuList(httpRequest).contains(acmdKey)) {
                    // Removed actions are dropped before lastKey and count change. The items on
                    // either side of a removed one are therefore compared with each other, and the
                    // first-item template goes to the first entry actually shown.
                    continue;
                }
                
                // Remove double vertical bar in a row (ex. checking items)
                if (acmdKey.equals(lastKey)) {
                    // The same command key twice in a row is shown once. A separator in between
                    // resets lastKey, so both would then appear.
                    continue;
                }
                lastKey = acmdKey;
                
                // Determine if action is disabled
                if (MenuHelper.getDisabledMenuList(httpRequest).contains(acmdKey)) {
                    disabled = true;
                }
                
                // Get menu name
                String name = (String) thisAction.getValue("Name");
                
                // Check for theme smallicon and replace icon in Action with themed icon
                String iName = (String) thisAction.getValue(THEME_IMAGE);
                // A theme.image value is resolved through the theme and bypasses both the disabled
                // icon and the path building below.
                if (iName != null) {
                    iName = theme.getImage(iName, true).getFile();
                } else {
                    // Get name of small icon
                    if (disabled) {
                        // Get disabled icon if exists
                        iName = (String) thisAction.getValue("SmallDisabledIconName");
                    }
                    // If no disabled icon OR not disabled then get default icon
                    if (iName == null) {
                        iName = (String) thisAction.getValue("SmallIconName");
                    }
                    // Get static content location on server
                    String imagePath = getImagePath(themeName, httpRequest);
                    
                    // Only bare file names get a location; names containing "/" are used as given.
                    // An http image path is prepended directly. Otherwise the result is context
                    // path, "/", theme image path and name, e.g. "/app/" + imagePath + "save.gif".
                    if ((iName != null) && (iName.indexOf("/") < 0)) {
                        if (imagePath.startsWith("http")) {
                            iName = imagePath + iName;
                        } else {
                            // Add path prefix to image name
                            imagePath = ThemeHelper.getThemePath("IMAGE", httpRequest);
                            iName = httpRequest.getContextPath() + "/" + imagePath + iName;
                        }
                    }
                }
                
                // Get menu prefix from action OR create it based on menu prefix and icon presence
                String newMenuPrefix = (String) thisAction.getValue(MENU_PREFIX);
                
                // Get url
                String url = getURL(thisAction, httpRequest);
                
                // An explicit menuPrefix on the action wins. Otherwise an icon switches to the
                // base prefix plus "image_", and a disabled action then appends "disabled_". For
                // example, "tab_" with an icon, disabled, becomes "tab_image_disabled_" and
                // selects "tab_image_disabled_menu.html".
                if (newMenuPrefix != null) { // Use menu prefix if passed in as Action property
                    menuPrefix = newMenuPrefix;
                } else if (iName != null) { // If menu icon then use image prefix
                    menuPrefix = prefix + "image_";
                }
                
                // If action is disabled prepend 'disabled'
                if (disabled) {
                    menuPrefix += "disabled_";
                }
                
                // Create new menu object
                menu = new Menu(name, iName, url);
                // Set menu action command key
                menu.setTitle(acmdKey);
                // set template
                // If menu is selected then apply selected template
                String menuTemplate;
                // count includes separators and drop menus, so the first-item templates apply only
                // when the very first entry added is a plain action.
                if (isMenuSelected(acmdKey, httpRequest)) {
                    // Get selected menu template
                    if (count == 0) {
                        menuTemplate = getTemplateAsString(httpRequest, themeName, getMenuFirstSelectedTemplate(themeName, menuPrefix));
                    } else {
                        menuTemplate = getTemplateAsString(httpRequest, themeName, getMenuSelectedTemplate(themeName, menuPrefix));
                    }
                } else {
                    // Get non-selected menu template
                    if (count == 0) {
                        menuTemplate = getTemplateAsString(httpRequest, themeName, getMenuFirstTemplate(themeName, menuPrefix));
                    } else {
                        menuTemplate = getTemplateAsString(httpRequest, themeName, getMenuTemplate(themeName, menuPrefix));
                    }
                }
                menu.setTemplate(menuTemplate);
                // Restore the base prefix so one action's variant never carries over to the next
                // action.
                menuPrefix = prefix;
            } // ... end if-else current menu type
            
            // Add theme image location to menu object
            Map map = menu.getStyleMap();
            // Every entry, including separators and drop menus, receives the THEME_IMAGE_PATH
            // style.
            StyleInfo info = new StyleInfo();
            info.setClassid( getImagePathNoSep(themeName, httpRequest));
            map.put( "THEME_IMAGE_PATH", info );
            
            // Add menu to menu bar
            menuBar.add(menu);
            count++;
        } // ... end while menu bar actions exist
    }
    
    /**
     * Add menu items
     * 
     * @param actionList action list
     * @param menu menu
     * @param themeName theme
     * @param menuPrefix prefix
     * @param httpRequest request
     * @throws ThemeException theme exception
     */
    protected void addMenuItems(ActionList actionList,
            Menu menu,
            String themeName, String menuPrefix,
            HttpServletRequest httpRequest)
            throws ThemeException {
        
        MenuItem item;
        
        Iterator itr = actionList.getActions().iterator();
        while (itr.hasNext()) {
            Action dropAction = (Action) itr.next();
            String name = (String) dropAction.getValue("Name");
            String icon = (String) dropAction.getValue("SmallIconName");
            String url = getURL(dropAction, httpRequest);
            
            item = new MenuItem(name, icon, url);
            // Set drop down menu template
            item.setTemplate(getTemplateAsString(httpRequest, themeName, getMenuTemplate(themeName, menuPrefix)));
            
            // A nested drop list aborts the whole menubar with a ThemeException, after its item
            // has already been built.
            if ((dropAction instanceof ActionList)) {
                logger.fatal("No suppport of nesting of drop menus");
                throw new ThemeException("No suppport of nesting of drop menus");
            }
            menu.add(item);
        }
    }

    /**
     * Create templates
     * 
     * @param themeName theme
     * @param prefix prefix
     * @return templates
     */
    private Map createTemplates(String themeName, String prefix) {
        Map templates = new HashMap();
        templates.put(MENU_TEMPLATE, prefix + MENU_TEMPLATE);
        templates.put(MENU_SELECTED_TEMPLATE, prefix + MENU_SELECTED_TEMPLATE);
        templates.put(MENU_FIRST_TEMPLATE, prefix + MENU_FIRST_TEMPLATE);
        templates.put(MENU_FIRST_SELECTED_TEMPLATE, prefix + MENU_FIRST_SELECTED_TEMPLATE);
        templates.put(MENU_DROP_TEMPLATE, prefix + MENU_DROP_TEMPLATE);
        templates.put(MENU_SEPARATOR_TEMPLATE, prefix + MENU_SEPARATOR_TEMPLATE);
        if (prefix == null || "".equals(prefix)) {
            prefix = EMPTY;
        }
        // The key is the theme name, "_" and the prefix, with a null or empty prefix written as
        // EMPTY to match getMenuMap. For example, theme "Default" with prefix "tab_" gives
        // "Default_tab_", and an empty prefix gives "Default_EMPTY". The template names above are
        // built before that substitution.
        menuMap.put(themeName + "_" + prefix, templates);
        return templates;
    }
    
    /**
     * Retrieve menu map
     * 
     * @param menuPrefix prefix
     * @return menu map
     */
    private Map getMenuMap(String themeName, String menuPrefix) {
        
        if (menuPrefix == null || "".equals(menuPrefix)) {
            menuPrefix = EMPTY;
        }
        
        Map templates = (Map) menuMap.get(themeName + "_" + menuPrefix);
        if (templates == null) {
            templates = createTemplates(themeName, EMPTY.equals(menuPrefix) ? "" : menuPrefix);
        }
        if (templates == null) {
            logger.fatal(NO_MENUS_PREFIX + menuPrefix);
            throw new NullPointerException(NO_MENUS_PREFIX + menuPrefix);
        }
        return templates;
    }
    
    /**
     * Get template as string value.
     * 
     * @param httpRequest http request
     * @param themeName theme
     * @param templateName template name
     * @return menubar template
     * @throws ThemeException theme exception
     */
    private String getTemplateAsString(HttpServletRequest httpRequest, String themeName, String templateName)
            throws ThemeException {
        
        // The cache key is the theme name joined directly to the template file name, e.g.
        // "Default" + "tab_menu.html". The map is static and shared by every request, so all reads
        // and writes happen under its lock. When the nocache system property is "true", every call
        // reloads from disk and overwrites the entry.
        String templateString;
        
        // Set mutually exclusive lock on map to prevent asynchronous hash inserts
        synchronized (templateStringMap) {
            // Check if templates for theme already exists in memory
            templateString = (String) templateStringMap.get(themeName + templateName);
            
            // For development we require the ability to reload templates
            // without having to restart the server
            String nocache =
                    System.getProperty("com.ralnoro.solutions.developer.nocache.templates");
            
            // If not, create new templates for theme/prefix from disk
            if ((templateString == null) || (nocache != null && nocache.equals("true"))) {
                // Get menu templates from Theme Layer
                TemplateFile tf = new TemplateFile();
                String templateFilePath = getTemplatePath(themeName, httpRequest) + templateName;
                // Anything that is not an http URL is treated as a local path and turned into a
                // file URL before loading.
                if (!templateFilePath.startsWith("http")) {
                    templateFilePath = "file:///" + templateFilePath;
                }
                tf.setTemplate(templateFilePath);
                templateString = tf.getTemplate();
                // Insert template into map for quick retrieval
                templateStringMap.put(themeName + templateName, templateString);
            } // else do nothing all templates are in memory
        }
        
        return templateString;
    }
    
    /**
     * Get theme template path
     * 
     * @param themeName theme
     * @param httpRequest http request
     * @return template path
     * @throws ThemeException theme exception
     */
    private String getTemplatePath(String themeName,
            HttpServletRequest httpRequest)
            throws ThemeException {
        
        // Check if theme path is in the servlet context
        String themePath = (String) pageContext.getServletContext().getAttribute(THEME_TEMPLATE_KEY + themeName);
        
        // The path is cached per theme in the servlet context, so the first request's computed
        // value serves all later requests for that theme.
        if (themePath == null) {
            // Get full theme path including server context path and webapp path
            themePath = ThemeHelper.getThemePath("TEMPLATE", true, httpRequest);
            // Store path as servlet context attribute
            pageContext.getServletContext().setAttribute(THEME_TEMPLATE_KEY + themeName, themePath);
        }
        return themePath;
    }
    
    /**
     * Retrieve menu templates
     * 
     * @param themeName theme
     * @param menuPrefix prefix
     * @param templateName template name
     */
    private String getTemplate(String themeName, String menuPrefix,
            String templateName) {
        return (String) getMenuMap(themeName, menuPrefix).get(templateName);
    }
    
    /*
     * Retrieve specific template based on menu prefix
     */
    private String getMenuTemplate(String themeName, String menuPrefix) {
        return getTemplate(themeName, menuPrefix, MENU_TEMPLATE);
    }
    private String getMenuSelectedTemplate(String themeName, String menuPrefix) {
        return getTemplate(themeName, menuPrefix, MENU_SELECTED_TEMPLATE);
    }
    private String getMenuFirstTemplate(String themeName, String menuPrefix) {
        return getTemplate(themeName, menuPrefix, MENU_FIRST_TEMPLATE);
    }
    private String getMenuFirstSelectedTemplate(String themeName, String menuPrefix) {
        return getTemplate(themeName, menuPrefix, MENU_FIRST_SELECTED_TEMPLATE);
    }
    private String getMenuDropTemplate(String themeName, String menuPrefix) {
        return getTemplate(themeName, menuPrefix, MENU_DROP_TEMPLATE);
    }
    private String getSeparatorTemplate(String themeName, String menuPrefix) {
        return getTemplate(themeName, menuPrefix, MENU_SEPARATOR_TEMPLATE);
    }
    
    /**
     * 
     * @param thisAction action
     * @param httpRequest request
     * @return url url
     */
    private String getURL(Action thisAction, HttpServletRequest httpRequest) {
        String aURL = String.valueOf(thisAction.getValue("command.notrans"));
        String url;
        
        // URLs starting with "javascript" never get the context path. Others get it only when
        // useContext is set, e.g. "/app" + "/Home.do". A missing command.notrans value becomes the
        // text "null".
        if (aURL.startsWith("javascript")) {
            // if // script append as is
            url = aURL;
        } else {
            // Add context path
            if (isUseContext()) {
                url = httpRequest.getContextPath() + aURL;
            } else {
                url = aURL;
            }
        }
        
        // Parse any parmaters contained in URL
        if (url.indexOf("%") > -1) {
            // Any "%" in the URL triggers substitution from the request's parameter dictionary.
            Dictionary dictionary = MenuHelper.getParameterDictionary(httpRequest);
            
            Template urlTemplate = new Template(dictionary);
            urlTemplate.setTemplate(url);
            url = urlTemplate.getText();
        }
        return url;
    }
    
    /**
     * Set menu type (using reflection)
     * 
     * @param type menu type
     * @param menubarObj menu bar
     */
    private void setMenuType(String type, MenuBar menubarObj) {
        
        int menuType;
        // A null or empty type, and any name that cannot be read as a field, falls back to
        // HORIZONTAL. Those failures are logged, not thrown.
        if (type == null || "".equals(type)) {
            // Default menu type
            menuType = MenuBar.HORIZONTAL;
        } else {
            try {
                Class menubarClass = menubarObj.getClass();
                menuType = menubarClass.getField(type).getInt(menubarObj);
            } catch (IllegalArgumentException e) {
                menuType = MenuBar.HORIZONTAL;
                logger.error("Exception setting menutype: " + e);
            } catch (IllegalAccessException e) {
                menuType = MenuBar.HORIZONTAL;
                logger.error("Exception setting menutype: " + e);
            } catch (NoSuchFieldException e) {
                menuType = MenuBar.HORIZONTAL;
                logger.error("Exception setting menutype: " + e);
            }
        }
        menubarObj.setMenuType(menuType);
    } // ... end setMenuType
    
    /**
     * @return If the primary menubar prefix exists in the request, return the
     *         value. Otherwise return the default of "tab_"
     */
    private String getPrimaryMenuPrefix(HttpServletRequest httpRequest) {
        String prefix = (String) httpRequest.getAttribute("com.ralnoro.web.primary.prefix");
        
        if (prefix == null) {
            prefix = "tab_";
        }
        return prefix;
    }
    
    /**
     * @return If the secondary menubar prefix exists in the request, return the
     *         value. Otherwise return empty string
     */
    private String getSecondaryMenuPrefix(HttpServletRequest httpRequest) {
        String prefix = (String) httpRequest.getAttribute("com.ralnoro.web.secondary.prefix");
        
        if (prefix == null) {
            prefix = "";
        }
        
        return prefix;
    }
    
    /**
     * Determine if action is selected
     * 
     * @param acmdKey action command key to test for selected
     * @return boolean true
     */
    private boolean isMenuSelected(String acmdKey, HttpServletRequest httpRequest) {
        return (MenuHelper.getSelectedMenuList(httpRequest).contains(acmdKey));
    }
    
    /**
     * Get static content location with separator
     * 
     * @param themeName theme name
     * @param httpRequest request
     * @return image path
     * @throws ThemeException theme exception
     */
    private String getImagePath(String themeName,
            HttpServletRequest httpRequest)
            throws ThemeException {
        
        // Check if image path is in the servlet context
        String imagePath = (String) pageContext.getServletContext().getAttribute(THEME_IMAGE_KEY + themeName);
        
        // When the attribute is absent, the path is computed with the separator flag set, unlike
        // getImagePathNoSep.
        if (imagePath == null) {
            // Get full image path including server context path and webapp path
            imagePath = ThemeHelper.getThemePath("IMAGE", true, httpRequest);
            // Store path as servlet context attribute
            pageContext.getServletContext().setAttribute(THEME_IMAGE_KEY, imagePath);
        }
        return imagePath;
        
    }
    
    /**
     * Get static content location without separator
     * 
     * @param themeName theme name
     * @param httpRequest request
     * @return image path without separator
     * @throws ThemeException theme exception
     */
    private String getImagePathNoSep(String themeName,
            HttpServletRequest httpRequest)
            throws ThemeException {
        
        // Check if image path is in the servlet context
        String imagePath = (String) pageContext.getServletContext().getAttribute(THEME_IMAGE_KEY + themeName);
        
        if (imagePath == null) {
            // Get full image path including server context path and webapp path
            imagePath = ThemeHelper.getThemePath("IMAGE", false, httpRequest);
            // Store path as servlet context attribute
            pageContext.getServletContext().setAttribute(THEME_IMAGE_KEY, imagePath);
        }
        return imagePath;
        
    }
    
} // ... end MenuBarTag class
