<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head>
<title>Product expired</title>
<%@ include file="head.jspf" %>
</head>
<body>
<h1>Product expired</h1>
<%@ include file="messages.jspf" %>
<div class="content">
  <p>Please ask your administrator to renew the license.</p>
  <p><a href="Home.do">Home</a></p>
</div>
</body>
</html>
