<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Enviar al portafirmas</title></head>
<body>
<h1>Enviar <s:property value="documento.nombre"/> al portafirmas</h1>
<s:if test="errorDatosDoc == 'true'"><p>No se han podido obtener los datos del portafirmas.</p></s:if>
<s:if test="listaMostrarFirmantes != null">
<h2>Firmantes posibles</h2>
<ul><s:iterator value="listaMostrarFirmantes"><li><s:property value="codigoFirmante"/>_<s:property value="codigoUnidadOrg"/>: <s:property value="nombreFirmante"/> (<s:property value="nombrePuesto"/>, <s:property value="descUnidad"/>)</li></s:iterator></ul>
<s:set var="envio" value="'enviarPortafirmasDocIncorporado'"/>
</s:if><s:else><s:set var="envio" value="'enviarPortafirmas'"/></s:else>
<s:form action="%{#envio}">
	<s:if test="listaMostrarFirmantes != null"><s:textfield label="Firmantes (separados por comas)" name="selectmarcados" value=""/></s:if>
	<s:textfield label="Remitente" name="remit"/>
	<s:textfield label="Asunto" name="asunt"/>
	<s:textfield label="Texto de la peticion" name="petic"/>
	<s:select label="Tipo de documento" name="tipoSeleccionado" list="tipoDoc.keySet()" listValue="tipoDoc[top]"/>
	<s:select label="Prioridad" name="prioridadSeleccionada" list="prioridades.keySet()" listValue="prioridades[top]"/>
	<s:submit value="Enviar"/>
</s:form>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
