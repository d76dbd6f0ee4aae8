<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Tareas pendientes</title></head>
<body><h1>No se han podido obtener las tareas pendientes</h1></body></html>
