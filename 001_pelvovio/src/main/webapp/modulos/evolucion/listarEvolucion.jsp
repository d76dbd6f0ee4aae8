<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Evolucion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Evolucion del expediente</h2>
<p><a href="<s:url action="obtenerEvolucion"/>">Consultar la evolucion</a> -
<a href="<s:url action="construirArbolEvolucion"/>">Arbol de la evolucion</a></p>
<table>
	<tr><th>Fase</th><th>Entrada</th><th>Transicion</th></tr>
<s:iterator value="listaEvolucion">
	<tr><td><s:property value="fase.descripcion"/></td><td><s:date name="fechaEntrada" format="dd/MM/yyyy HH:mm"/></td>
	<td><s:property value="transicion.descripcion"/></td></tr>
</s:iterator>
</table>
</body></html>
