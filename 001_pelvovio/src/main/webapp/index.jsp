<% response.sendRedirect("inicio.action"); %>
