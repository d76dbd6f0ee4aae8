<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tramitacion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Tramitacion</h2>
<p>Reservado por: <s:property value="nombreUsuarioBloqueo"/></p>
<s:if test="avisos != null && avisos.size() > 0"><ul class="avisos"><s:iterator value="avisos"><li><s:property value="mensaje"/></li></s:iterator></ul></s:if>
<s:if test="!transicionPermitida"><p class="error">Hay tareas de la fase que impiden tramitar.</p></s:if>
<table>
	<tr><th>Transicion</th><th>Fase destino</th><th>Permitida</th><th></th></tr>
<s:iterator value="listaTransiciones">
	<tr><td><s:property value="transicion.DESCRIPCION"/></td><td><s:property value="transicion.FASEFIN.DESCRIPCION"/></td>
	<td><s:property value="permitida"/></td>
	<td><a href="<s:url action="mostrarEstadoTramita"><s:param name="REFTRANSICION" value="transicion.REFTRANSICION"/></s:url>">condiciones y acciones</a></td></tr>
</s:iterator>
<s:iterator value="listaEventos">
	<tr><td>Evento: <s:property value="transicion.DESCRIPCION"/></td><td><s:property value="transicion.FASEFIN.DESCRIPCION"/></td>
	<td><s:property value="permitida"/></td>
	<td><a href="<s:url action="mostrarEstadoTramita"><s:param name="REFTRANSICION" value="transicion.REFTRANSICION"/></s:url>">condiciones y acciones</a></td></tr>
</s:iterator>
</table>
<p><a href="<s:url action="listarTransicionesExpediente"><s:param name="evento" value="'1'"/></s:url>">Mostrar tambien los eventos</a></p>
<s:form action="tramita" method="post">
	<s:select name="REFTRAMITE" label="Transicion" list="listaTransiciones" listKey="transicion.REFTRANSICION" listValue="transicion.DESCRIPCION"/>
	<s:textfield name="fechaTra" label="Fecha de tramitacion (dd/mm/aaaa)" value="%{fechaSistema}"/>
	<s:textfield name="fechaLim" label="Fecha limite (dd/mm/aaaa)"/>
	<s:textarea name="observaciones" label="Observaciones"/>
	<s:textfield name="listaLote" label="Expedientes en lote (referencias separadas por comas)"/>
	<s:submit value="Tramitar"/>
</s:form>
<s:form action="guardarDatosTransicionSesion" method="post">
	<s:textfield name="fechaLim" label="Fecha limite (dd/mm/aaaa)"/>
	<s:textarea name="observaciones" label="Observaciones"/>
	<s:submit value="Guardar los datos de la transicion"/>
</s:form>
<p><a href="<s:url action="verMensajes"/>">Mensajes de la ultima tramitacion</a></p>
</body></html>
