<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Caducidades del expediente</h2>
<table>
	<tr><th>Caducidad</th><th>Fecha de inicio</th><th>Fecha limite</th><th>Suspendida</th><th></th></tr>
<s:iterator value="caducidadesExpediente">
	<tr><td><s:property value="caducidad.descripcion"/></td><td><s:date name="fechaAsociacion" format="dd/MM/yyyy"/></td>
	<td><s:date name="fechaLimite" format="dd/MM/yyyy"/></td><td><s:property value="estaSuspendida"/></td>
	<td><a href="<s:url action="mostrarModificar"><s:param name="caducidadActual" value="refCadExp"/></s:url>">modificar</a>
	<a href="<s:url action="suspenderCad"><s:param name="caducidadActual" value="refCadExp"/></s:url>">suspender</a>
	<a href="<s:url action="reanudarCad"><s:param name="caducidadActual" value="refCadExp"/></s:url>">reanudar</a>
	<a href="<s:url action="mostrarModificaciones"><s:param name="caducidadActual" value="refCadExp"/><s:param name="historico" value="'true'"/><s:param name="expedienteActual" value="#usu.expediente.refExpediente"/></s:url>">historico</a></td></tr>
</s:iterator>
</table>
<p><a href="<s:url action="mostrarCalendario"/>">Calendario</a></p>
</body></html>
