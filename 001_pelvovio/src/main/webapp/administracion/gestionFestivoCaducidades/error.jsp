<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Festivos</title></head>
<body><h1>Error</h1><p>No se ha podido guardar el cambio en los festivos.</p>
<p><a href="administracionCaducidades.action">Volver</a></p></body></html>
