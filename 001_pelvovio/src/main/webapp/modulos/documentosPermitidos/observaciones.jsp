<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Generar documento</title></head>
<body>
<h1>Generar documento</h1>
<p><s:property value="mensajeError"/></p>
<h2>Firmantes posibles</h2>
<ul><s:iterator value="listaMostrarFirmantes"><li><s:property value="codigoFirmante"/>_<s:property value="codigoUnidadOrg"/>: <s:property value="nombreFirmante"/> (<s:property value="nombrePuesto"/>, <s:property value="descUnidad"/>)</li></s:iterator></ul>
<h2>Interesados del expediente</h2>
<ul><s:iterator value="interesados"><li><s:property value="referencia"/>: <s:property value="nombre"/> <s:property value="apellido1"/> (<s:property value="identificador"/>)</li></s:iterator></ul>
<s:form action="generaDocumento">
	<s:textarea label="Comentario" name="comentario"/>
	<s:if test="listaPlantillas != null && !listaPlantillas.isEmpty()"><s:select label="Plantilla" name="plantilla" list="listaPlantillas.keySet()" listValue="listaPlantillas[top]"/></s:if>
	<s:textfield label="Firmantes (separados por comas)" name="selectmarcados" value=""/>
	<s:textfield label="Interesados (separados por comas)" name="selectmarcadosinteresados" value=""/>
	<s:hidden name="existenRazonesInteresDocs" value="%{existenRazonesInteresDocs}"/>
	<s:if test="existenRazonesInteresDocs"><s:textfield label="Interesado_razon (separados por comas)" name="selectmarcadosinteresadosRazones" value=""/></s:if>
	<s:if test="generacionPdf"><s:checkbox label="Sustituir variables y convertir a PDF" name="sustitucionAutomatica"/></s:if>
	<s:if test="envioPfirma"><s:checkbox label="Enviar al portafirmas" name="envioPortafirmasAutomatica"/></s:if>
	<s:submit value="Generar"/>
</s:form>
<p><a href="<s:url action="listarBloquesPermitidos"/>">Volver</a></p>
</body></html>
