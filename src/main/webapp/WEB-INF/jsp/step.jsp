<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/sas-framework.tld" prefix="sas" %>
<%
    // One page for the three steps of the order process; struts-config gives the step number.
    int step = Integer.parseInt(request.getParameter("step"));
    request.setAttribute("com.ralnoro.web.primary.menubar", "MainMenu");
    request.setAttribute("selectedmenulist", "ProcessTab");
%>
<html>
<head>
<title>Order process: step <%= step %></title>
<%@ include file="head.jspf" %>
</head>
<body>
<sas:menuBar/>
<h1>Order process: step <%= step %> of 3</h1>
<%@ include file="messages.jspf" %>
<div class="content">
<% if (step == 1) { %>
  <p><a href="Step2.do">Next: step 2</a> &nbsp; <a href="Step3.do">Skip to step 3</a></p>
<% } else if (step == 2) { %>
  <p><a href="Step3.do">Next: step 3</a></p>
<% } else { %>
  <p>The order is complete. <a href="Home.do">Home</a></p>
<% } %>
</div>
</body>
</html>
