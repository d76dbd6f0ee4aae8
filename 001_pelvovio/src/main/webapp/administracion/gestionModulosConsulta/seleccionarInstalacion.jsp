<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Módulos de consulta</title></head>
<body>
<h1>Módulos de consulta</h1>
<form action="gestionModulosConsulta.action" method="post">
	<p>Instalación: <s:select name="instalacion" list="listaInstalacion" listKey="nombre" listValue="nombre" headerKey="-1" headerValue="Seleccione..." theme="simple"/>
	<button type="submit">Ver módulos de consulta</button></p>
</form>
</body></html>
