<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Estado del expediente</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Estado del expediente</h2>
<table>
<s:iterator value="datosExpediente">
	<tr><th><s:property value="key"/></th><td><s:property value="value"/></td></tr>
</s:iterator>
	<tr><th>Reservado por</th><td><s:property value="nombreUsuarioBloqueo"/></td></tr>
	<tr><th>Tipo de reserva</th><td><s:property value="tipoBloqueo"/></td></tr>
	<tr><th>Caducado</th><td><s:if test="estaCaducado">Si</s:if><s:else>No</s:else></td></tr>
</table>
</body></html>
