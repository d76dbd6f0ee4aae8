<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Parámetros de configuración</title></head>
<body><h1>Error</h1><p>No se ha podido completar la operación sobre los parámetros.</p>
<p><a href="inicioDatosParametricos.action">Volver</a></p></body></html>
