<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notificar documento</title></head>
<body>
<h1>Notificar el documento a sus interesados</h1>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<table border="1">
	<tr><th>Identificador</th><th>Nombre</th><th>Razón de interés</th></tr>
	<s:iterator value="listaInteresadosDocumento">
		<tr><td><s:property value="identificador"/></td>
			<td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
			<td><s:property value="razonInteresDocumento.descripcion"/></td></tr>
	</s:iterator>
</table>
<s:form action="enviarNotificacion">
	<s:hidden name="refdoc"/>
	<s:textfield name="asunto" label="Asunto"/>
	<s:textarea name="texto" label="Texto"/>
	<s:submit value="Notificar"/>
</s:form>
</body></html>
