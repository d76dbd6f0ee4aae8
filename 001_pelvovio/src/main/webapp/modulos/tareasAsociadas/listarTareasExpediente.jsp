<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tareas asociadas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Tareas del expediente</h2>
<p><a href="<s:url action="listarTareasExpediente"><s:param name="fase" value="'1'"/></s:url>">de la fase actual</a> -
<a href="<s:url action="listarTareasExpediente"><s:param name="fase" value="'0'"/></s:url>">de todas las fases</a></p>
<table>
	<tr><th>Tarea</th><th>Fase</th><th>Inicio</th><th>Fin</th><th>Estado</th><th></th></tr>
<s:iterator value="listaTareasAsoc">
	<tr><td><s:property value="descripcionTareaPermitida"/></td><td><s:property value="descripcion"/></td>
	<td><s:property value="fechaInicio"/></td><td><s:property value="fechaFin"/></td><td><s:property value="tarea.estado"/></td>
	<td><s:if test='bloqueado == "N"'>
	<a href="<s:url action="finalizartarea"><s:param name="idTarea" value="refTareaExpediente"/><s:param name="tipoTarea" value="tarea.tipo"/></s:url>">finalizar</a>
	<a href="<s:url action="descartartarea"><s:param name="idTarea" value="refTareaExpediente"/></s:url>">descartar</a>
	<a href="<s:url action="reanudartarea"><s:param name="idTarea" value="refTareaExpediente"/></s:url>">reanudar</a>
	<a href="<s:url action="eliminatarea"><s:param name="idTarea" value="refTareaExpediente"/></s:url>">eliminar</a>
	</s:if></td></tr>
</s:iterator>
</table>
<p><a href="<s:url namespace="/modulos/documentosPermitidos" action="listarBloquesPermitidos"/>">Iniciar una tarea de la fase</a></p>
</body></html>
