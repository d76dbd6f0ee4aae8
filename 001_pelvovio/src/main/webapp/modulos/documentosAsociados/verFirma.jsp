<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Firmantes del documento</title></head>
<body>
<h1>Firmantes de <s:property value="nombreDocumento"/> <s:property value="strVersion"/></h1>
<table border="1">
	<tr><th>Puesto</th><th>Organismo</th><th>Tipo</th><th>Firmado</th><th>Firma digital</th><th></th></tr>
	<s:iterator value="firmantes">
	<tr>
		<td><s:property value="puestoTrabajo"/></td>
		<td><s:property value="organismo"/></td>
		<td><s:property value="tipo"/></td>
		<td><s:property value="firmado"/></td>
		<td><s:property value="firmadoDigital"/></td>
		<td><s:if test="puedeFirmar && !firmado">
			<s:form action="firmarDocumento">
				<s:hidden name="refdoc" value="%{refdoc}"/>
				<s:hidden name="refFirm" value="%{refFirmante}"/>
				<s:hidden name="multiple" value="%{multiple}"/>
				<s:submit value="Firmar"/>
			</s:form>
		</s:if></td>
	</tr>
	</s:iterator>
</table>
<p><a href="<s:url action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
