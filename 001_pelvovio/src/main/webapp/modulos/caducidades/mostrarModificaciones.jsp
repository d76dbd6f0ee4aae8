<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Modificaciones de la caducidad <s:property value="caducidadActual"/> del expediente <s:property value="numeroExpedienteActual"/></h2>
<table>
	<tr><th>Fecha</th><th>Tipo</th><th>Unidades</th><th>Unidad</th><th>Nueva fecha limite</th><th>Usuario</th></tr>
<s:iterator value="modificacionesCad">
	<tr><td><s:date name="fecha" format="dd/MM/yyyy HH:mm"/></td><td><s:property value="tipo"/></td><td><s:property value="numUnidades"/></td>
	<td><s:property value="unidad"/></td><td><s:date name="fechaFinal" format="dd/MM/yyyy"/></td><td><s:property value="usuario"/></td></tr>
</s:iterator>
</table>
<p><a href="<s:url action="acceso"/>">Volver a las caducidades</a></p>
</body></html>
