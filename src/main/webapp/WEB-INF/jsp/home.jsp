<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="javax.swing.table.DefaultTableModel,org.apache.commons.lang.StringEscapeUtils" %>
<%@ page import="com.ralnoro.framework.webapp.servlet.ServicesDelegate,com.ralnoro.framework.webapp.taglib.TaglibDelegate" %>
<%@ taglib uri="/WEB-INF/sas-framework.tld" prefix="sas" %>
<%
    // Menus of the menu bar, help menu and portlet id read by the tags below.
    request.setAttribute("com.ralnoro.web.primary.menubar", "MainMenu");
    request.setAttribute("com.ralnoro.web.secondary.menubar", "SubMenu");
    request.setAttribute("selectedmenulist", "HomeTab");
    request.setAttribute("disabledmenulist", "Step3Menu");
    request.setAttribute("sas.solutions.help.popup.menu", "HelpMenuQuickHelp");
    request.setAttribute("sas.framework.portlet", "orders");
    DefaultTableModel orders = new DefaultTableModel(
        new Object[][] { { "1", "First order" }, { "2", "Second order" } }, new Object[] { "ID", "Name" });
    request.setAttribute("orders", orders);
    String images = ThemeHelper.getThemePath("IMAGE", true, request);
%>
<html>
<head>
<title>Home</title>
<%@ include file="head.jspf" %>
<sas:metaRefresh/>
</head>
<body>
<sas:menuBar/>
<h1>Welcome, <%= StringEscapeUtils.escapeHtml(ServicesDelegate.getUserDisplayName(request)) %>
  <img id="<%= TaglibDelegate.getHelpId(request) %>" src="<%= images %>help.gif" alt="Help" onclick="showHelp()"></h1>
<%@ include file="messages.jspf" %>
<div class="content">
<p>Today is <sas:dateDisplay model="now" useCurrent="true"/></p>

<p><span id="actionsTrigger" class="trigger" <sas:popupMenuTrigger menuId="actionsMenu" componentId="actionsTrigger"/>>Actions</span>
   <span id="helpTrigger" class="trigger" <sas:popupMenuTrigger menuId="helpMenu" componentId="helpTrigger" alignment="right"/>>Help</span></p>
<sas:popupMenu id="actionsMenu" actionList="ActionsMenu"/>
<sas:helpScript id="helpMenu"/>

<form name="orderForm" method="post">
<table class="grid">
  <tr><th>ID</th><th>Order</th><th>Actions</th><th>Portlet</th></tr>
<% for (int i = 0; i < orders.getRowCount(); i++) { %>
  <tr><td><%= orders.getValueAt(i, 0) %></td><td><%= orders.getValueAt(i, 1) %></td>
    <td><span id="orderTrigger<%= i %>" class="trigger" <sas:popupMenuTrigger menuId='<%= "orderMenu" + i %>' componentId='<%= "orderTrigger" + i %>' alignment="left"/>>Actions</span></td>
    <td><img id="portletTrigger<%= i %>" src="<%= images %>refresh.gif" alt="Portlet actions" <sas:popupMenuTrigger menuId='<%= "portletMenu" + i %>' componentId='<%= "portletTrigger" + i %>' alignment="portlet"/>></td></tr>
<% } %>
</table>
<sas:tablePopupMenu id="orderMenu" model="orders" actionList="RowMenu" keyColumnIndex="0" form="orderForm"/>
<sas:portletPopupMenu id="portletMenu" model="orders" actionList="PortletMenu" keyColumnIndex="0"/>

<p>Icon of the orders:
  <sas:customIconPicker name="orderIcon" base='<%= ThemeHelper.getThemePath("IMAGE", request) %>' directories="<base>" styleClass="iconPicker"/></p>
</form>
</div>
<sas:popupMenuClose/>
<sas:disable/>
</body>
</html>
