<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos de expediente</title></head>
<body>
<h1>Datos de expediente</h1>
<form action="datosExpediente.action" method="post">
	<p>Instalación: <s:select name="instalacion" list="listaInstalacion" listKey="nombre" listValue="nombre" theme="simple"/></p>
	<button type="submit">Aceptar</button>
</form>
</body></html>
