<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.framework.config.locator.CommonLocator" %>
<html>
<head>
<title>Session ended</title>
<%@ include file="head.jspf" %>
</head>
<body>
<h1>Session ended</h1>
<%@ include file="messages.jspf" %>
<div class="content">
  <p><a href="<%= CommonLocator.getInstance().getApplicationInfo("BIP Service").getUri() %>/">Log on</a></p>
</div>
</body>
</html>
