<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Propiedades de los módulos</title></head>
<body>
<h1>Propiedades de los módulos</h1>
<form action="calcularModulos.action" method="post">
	<p>Instalación: <s:select name="instalacion" list="listaInstalaciones" listKey="nombre" listValue="nombre" theme="simple"/>
	<button type="submit">Ver módulos</button></p>
</form>
</body></html>
