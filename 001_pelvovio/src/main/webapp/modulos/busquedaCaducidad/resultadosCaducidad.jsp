<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expedientes por caducidad</title></head>
<body>
<h1>Expedientes por caducidad</h1>
<table border="1">
<tr><th>Numero</th><th>Titulo</th><th>Caducado</th><th>Dias para caducar</th><th></th></tr>
<s:iterator value="expedientes">
<tr>
	<td><s:property value="numeroExpediente"/></td>
	<td><s:property value="titulo"/></td>
	<td><s:property value="estaCaducado"/></td>
	<td><s:property value="diasCad"/></td>
	<td><a href="<s:url action="accesoExpediente" namespace="/expediente"><s:param name="expediente" value="refExpediente"/></s:url>">Abrir</a></td>
</tr>
</s:iterator>
</table>
<p><s:property value="expedientes.size()"/> expedientes</p>
<p><a href="<s:url action="buscarPorCaducidad" namespace="/modulos/busquedaCaducidad"/>">Nueva busqueda</a></p>
</body></html>
