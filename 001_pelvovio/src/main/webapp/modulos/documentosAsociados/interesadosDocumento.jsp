<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Interesados del documento</title></head>
<body>
<h1>Interesados del documento <s:property value="refdoc"/></h1>
<table border="1">
	<tr><th>Identificador</th><th>Nombre</th><th>Razon</th><th></th></tr>
	<s:iterator value="interesadosDocumento">
	<tr>
		<td><s:property value="identificador"/></td>
		<td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
		<td><s:property value="razonInteres.descripcion"/></td>
		<td><s:form action="eliminarInteresadoDocumento">
			<s:hidden name="refdoc" value="%{refdoc}"/>
			<s:hidden name="codigoInteresadoElim" value="%{referencia}"/>
			<s:submit value="Quitar"/>
		</s:form></td>
	</tr>
	</s:iterator>
</table>
<p><a href="<s:url action="nuevoInteresadoDocumento"><s:param name="refdoc" value="refdoc"/></s:url>">Agregar interesado</a></p>
<p><a href="<s:url action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
