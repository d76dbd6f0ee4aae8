<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Buscar representante</title></head>
<body>
<h1>Buscar representante</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<table border="1">
	<s:iterator value="interesadosBuscados">
		<tr><td><s:property value="identificador"/></td>
			<td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
			<td><s:a action="cargarRepresentante"><s:param name="refRepresentante" value="referencia"/><s:param name="nombreRepresentante" value="nombre + ' ' + apellido1 + ' ' + apellido2 + ' - ' + identificador"/>Elegir</s:a></td></tr>
	</s:iterator>
</table>
</body></html>
