<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- Stand-in for the help documents (the locator's "SASDoc"): help contents and topic help. --%>
<%
    String topic = request.getParameter("_topic");
    String docSet = request.getParameter("_docSet");
%>
<html>
<head>
<title>Help</title>
<%@ include file="../WEB-INF/jsp/head.jspf" %>
</head>
<body>
<h1><%= (topic == null) ? "Help contents" : "Help on this page" %></h1>
<div class="content">
  <p>Documents: <%= StringEscapeUtils.escapeHtml(request.getParameter("_pcontent")) %>
     (<%= StringEscapeUtils.escapeHtml(request.getParameter("_lang")) %>)</p>
<% if (topic != null) { %>
  <p>Topic "<%= StringEscapeUtils.escapeHtml(topic) %>" of <%= StringEscapeUtils.escapeHtml(docSet) %>.</p>
<% } %>
</div>
</body>
</html>
