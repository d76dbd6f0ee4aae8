<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Menús</title></head>
<body><h1>Error</h1><p>No se ha podido completar la operación sobre el menú.</p>
<p><a href="seleccionarInstalacion.action">Volver</a></p></body></html>
