<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Borrar parámetro</title></head>
<body>
<h1>Borrar parámetro</h1>
<p>¿Desea borrar el parámetro seleccionado?</p>
<form action="borrarParametro.action" method="post">
	<s:hidden name="idParametroSeleccionado"/>
	<button type="submit">Borrar</button>
</form>
<p><a href="inicioDatosParametricos.action?obtenerSesion=true">Volver</a></p>
</body></html>
