<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expediente</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h1>Expediente <s:property value="#usu.expediente.numeroExpediente"/></h1>
<table>
	<tr><th>Titulo</th><td><s:property value="#usu.expediente.titulo"/></td></tr>
	<tr><th>Procedimiento</th><td><s:property value="#usu.expediente.procedimiento.descripcion"/></td></tr>
	<tr><th>Fase actual</th><td><s:property value="#usu.faseActual.fase.descripcion"/></td></tr>
	<tr><th>Reservado por</th><td><s:property value="#usu.faseActual.otrosDatos.usuarioBloqueado"/></td></tr>
</table>
<ul>
	<li><a href="<s:url namespace="/modulos/estadoExpediente" action="verExpediente"/>">Estado del expediente</a></li>
	<li><a href="<s:url namespace="/modulos/expedientesRelacionados" action="expedientesRelacionados"/>">Expedientes relacionados</a></li>
	<li><a href="<s:url namespace="/modulos/expedientesEnFase" action="listarExpedientesEnFase"/>">Expedientes en la misma fase</a></li>
	<li><a href="<s:url namespace="/modulos/tramitacion" action="listarTransicionesExpediente"/>">Tramitacion</a></li>
	<li><a href="<s:url namespace="/modulos/deshacer" action="pantallaDeshacer"/>">Deshacer la ultima tramitacion</a></li>
	<li><a href="<s:url namespace="/modulos/evolucion" action="listarEvolucion"/>">Evolucion</a></li>
	<li><a href="<s:url namespace="/modulos/reserva" action="entradaReservaExp"/>">Reserva</a></li>
	<li><a href="<s:url namespace="/modulos/caducidades" action="acceso"/>">Caducidades</a></li>
	<li><a href="<s:url namespace="/modulos/notas" action="accesoNotas"/>">Notas</a></li>
	<li><a href="<s:url namespace="/modulos/usuariosAsignados" action="inicio"/>">Usuarios asignados</a></li>
	<li><a href="<s:url namespace="/modulos/tareasAsociadas" action="listarTareasExpediente"/>">Tareas asociadas</a></li>
</ul>
</body></html>
