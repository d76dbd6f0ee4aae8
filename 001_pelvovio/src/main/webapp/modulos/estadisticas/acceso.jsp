<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Estadisticas</title></head>
<body>
<h1>Estadisticas de expedientes</h1>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<s:form action="mostrarGrafica" namespace="/modulos/estadisticas" method="post">
	<s:select name="procedimientoActual" label="Procedimiento" list="procVersion" headerKey="-1" headerValue="Seleccione"/>
	<s:submit value="Ver graficas"/>
	<s:submit value="Ver fases" action="listarFases"/>
</s:form>
<s:if test="procedimientoActual != null && procedimientoActual != '' && procedimientoActual != '-1'">
<s:form action="acceso" namespace="/modulos/estadisticas" method="post">
	<s:hidden name="procedimientoActual"/>
	<s:select name="faseSeleccionada" label="Fase" list="listaFases" listKey="refFase" listValue="descripcion"/>
	<s:submit value="Expedientes en la fase"/>
</s:form>
</s:if>
<s:if test="faseSeleccionada != null">
<table border="1">
<tr><th>Numero</th><th>Titulo</th></tr>
<s:iterator value="listaExpedientes"><tr><td><s:property value="numeroExpediente"/></td><td><s:property value="titulo"/></td></tr></s:iterator>
</table>
<p><s:property value="listaExpedientes.size()"/> expedientes en la fase</p>
</s:if>
</body></html>
