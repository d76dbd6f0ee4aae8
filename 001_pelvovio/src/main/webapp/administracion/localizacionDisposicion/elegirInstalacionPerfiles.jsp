<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Perfiles de los módulos</title></head>
<body>
<h1>Perfiles de los módulos</h1>
<form action="mostrarDefinicionesModulosInstaladas.action" method="post">
	<p>Instalación: <s:select name="instalacionSeleccionada" list="instalaciones" theme="simple"/></p>
	<button type="submit">Aceptar</button>
</form>
</body></html>
