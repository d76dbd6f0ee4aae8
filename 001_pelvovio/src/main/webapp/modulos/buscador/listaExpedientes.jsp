<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:form action="tramitar" namespace="/modulos/buscador" method="post">
<table border="1">
<tr><th></th><th>Numero</th><th>Titulo</th><th>Procedimiento</th><th>Fase</th><th>Fecha de alta</th><th>Archivado</th></tr>
<s:iterator value="listaExpedientes">
<tr>
	<td><input type="radio" name="expedienteSeleccionado" value="<s:property value="refExp"/>"/></td>
	<td><s:property value="numeroExp"/></td>
	<td><s:property value="tituloExp"/></td>
	<td><s:property value="procedimientoExp"/></td>
	<td><s:property value="faseExp"/></td>
	<td><s:date name="fechaAltaExp" format="dd/MM/yyyy HH:mm"/></td>
	<td><s:property value="archivadoExp"/></td>
</tr>
</s:iterator>
</table>
<p><s:property value="listaExpedientes.size()"/> expedientes encontrados</p>
<s:submit value="Tramitar"/>
<s:submit value="Datos del expediente" action="datosExpediente"/>
</s:form>
