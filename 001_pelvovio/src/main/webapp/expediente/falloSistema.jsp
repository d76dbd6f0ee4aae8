<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Expediente</title></head>
<body><h1>No se puede acceder al expediente</h1><p class="error">El expediente no pertenece al sistema con el que ha entrado.</p></body></html>
