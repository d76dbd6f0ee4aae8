<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Acceso denegado</title></head>
<body><h1>Acceso denegado</h1><p>El modulo no esta disponible para el usuario.</p></body></html>
