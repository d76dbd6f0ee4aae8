<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Perfiles de los módulos</title></head>
<body>
<h1>Perfiles de los módulos</h1>
<form action="mostrarListaModulosSeleccionados.action" method="post">
	<p>Módulo: <s:select name="selModulos" list="definicionesModulosInstalados" theme="simple"/></p>
	<p>Sistema: <s:select name="sistemaSeleccionado" list="sistemas" theme="simple"/></p>
	<button type="submit">Ver sus perfiles</button>
</form>
</body></html>
