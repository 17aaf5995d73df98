<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head>
<title>Order process</title>
<%@ include file="head.jspf" %>
</head>
<body>
<h1>Order process</h1>
<%@ include file="messages.jspf" %>
<div class="content">
  <p><a href="Step1.do">Start the order process</a> &nbsp; <a href="Home.do">Home</a></p>
</div>
</body>
</html>
