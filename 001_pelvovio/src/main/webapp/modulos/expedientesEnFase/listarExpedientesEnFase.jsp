<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expedientes en la misma fase</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Expedientes en la misma fase</h2>
<s:if test="expedientesEnFase == null"><p>No hay otros expedientes en la fase.</p></s:if>
<s:else><table>
<s:iterator value="expedientesEnFase">
	<tr><td><a href="<s:url action="otroExpediente"><s:param name="codExpediente" value="numeroExpediente"/></s:url>"><s:property value="numeroExpediente"/></a></td>
	<td><s:property value="titulo"/></td>
	<td><a href="<s:url action="actualizarExpedientesEnFaseSeleccionados"><s:param name="codExpediente" value="numeroExpediente"/><s:param name="seleccionado" value="'true'"/></s:url>">seleccionar</a>
	<a href="<s:url action="actualizarExpedientesEnFaseSeleccionados"><s:param name="codExpediente" value="numeroExpediente"/><s:param name="seleccionado" value="'false'"/></s:url>">quitar</a></td></tr>
</s:iterator>
</table></s:else>
<h3>Seleccionados para tramitar en lote</h3>
<ul><s:iterator value="#usu.expedientesEnFaseSeleccionados"><li><s:property value="numeroExpediente"/></li></s:iterator></ul>
</body></html>
