<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Sincronización con el tramitador</title></head>
<body>
<h1>Sincronización con el tramitador</h1>
<p>La sincronización con el tramitador está en curso.</p>
<p><s:a action="comprobarSincronizacion">Comprobar si ha terminado</s:a></p>
</body></html>
