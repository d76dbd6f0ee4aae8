<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Visibilidad de los módulos</title></head>
<body>
<h1>Visibilidad de los módulos</h1>
<form action="calcularSistemas.action" method="post">
	<p>Instalación: <s:select name="instalacion" list="listaInstalaciones" listKey="id" listValue="nombre" headerKey="" headerValue="Seleccione..." theme="simple"/>
	<button type="submit">Ver sistemas</button></p>
</form>
<s:if test="instalacion != null && instalacion != ''">
<form action="calcularConfiguracion.action" method="post">
	<input type="hidden" name="instalacion" value="<s:property value="instalacion"/>"/>
	<p>Sistema: <s:select name="sistema" list="listaSistemas" listKey="id" listValue="codigo" headerKey="-1" headerValue="Seleccione..." theme="simple"/>
	<button type="submit">Ver módulos</button></p>
</form>
</s:if>
</body></html>
