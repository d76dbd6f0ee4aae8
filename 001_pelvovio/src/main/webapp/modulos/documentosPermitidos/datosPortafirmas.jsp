<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos del portafirmas</title></head>
<body>
<h1>Datos del envio al portafirmas</h1>
<s:if test="existeInfoAsunt"><p><s:property value="infoAsunt"/></p></s:if>
<s:if test="errorDatosDoc == 'true'"><p>No se han podido obtener los datos del portafirmas.</p></s:if>
<s:form action="generaDocumento">
	<s:hidden name="envioPortafirmasAutomatica" value="true"/>
	<s:hidden name="sustitucionAutomatica"/>
	<s:textfield label="Remitente" name="remit"/>
	<s:textfield label="Asunto" name="asunt"/>
	<s:textfield label="Peticion" name="petic"/>
	<s:select label="Tipo de documento" name="tipoSeleccionado" list="tipoDoc.keySet()" listValue="tipoDoc[top]"/>
	<s:select label="Prioridad" name="prioridadSeleccionada" list="prioridades.keySet()" listValue="prioridades[top]"/>
	<s:submit value="Generar y enviar"/>
</s:form>
</body></html>
