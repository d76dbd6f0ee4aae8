<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Módulos</title></head>
<body><h1>Error</h1><p>No se ha podido completar la operación sobre los módulos.</p>
<p><a href="elegirInstalacion.action">Volver</a></p></body></html>
