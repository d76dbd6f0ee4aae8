<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Gestión de ayuda</title></head>
<body><h1>Error</h1><p>No se ha podido completar la operación sobre la ayuda.</p>
<p><a href="inicioAyuda.action">Volver a los temas</a></p></body></html>
