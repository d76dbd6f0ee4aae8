<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Menús</title></head>
<body>
<h1>Menús de las instalaciones</h1>
<form action="menu.action" method="post">
	<p>Instalación: <s:select name="instalacion" list="listaInstalacion" listKey="nombre" listValue="nombre" headerKey="-1" headerValue="Seleccione..." theme="simple"/></p>
	<button type="submit">Ver el menú</button>
</form>
</body></html>
