<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/sas-framework.tld" prefix="sas" %>
<%
    String title = (String) request.getAttribute("sas.framework.page.title");
    if (title == null) {
        title = "Error";
    }
%>
<html>
<head>
<title><%= title %></title>
<%@ include file="head.jspf" %>
<sas:metaRefresh/>
</head>
<body>
<h1><%= title %></h1>
<%@ include file="messages.jspf" %>
<div class="content">
  <p>The request could not be completed. The error has been logged.</p>
  <p><a href="Home.do">Home</a></p>
</div>
</body>
</html>
