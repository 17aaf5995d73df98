<% response.sendRedirect("Home.do"); %>
