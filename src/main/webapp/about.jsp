<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.framework.config.ApplicationConfiguration,com.ralnoro.framework.webapp.config.FrameworkDelegate" %>
<% ApplicationConfiguration appConfig = FrameworkDelegate.getApplicationConfiguration(request); %>
<html>
<head>
<title>About</title>
<%@ include file="WEB-INF/jsp/head.jspf" %>
</head>
<body>
<h1>About <%= appConfig.getApplicationName(request.getLocale(), this) %></h1>
<div class="content">
  <p>Version <%= appConfig.getBuildVersion() %>, built <%= appConfig.getBuildDate() %>.</p>
</div>
</body>
</html>
