<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Escanear documento</title></head>
<body>
<h1>Escanear documento</h1>
<s:actionerror/><s:actionmessage/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="tipoDocumentosSeleccionado != null && tipoDocumentosSeleccionado != ''">
	<p>Escanee el documento de tipo <s:property value="tipoDocumentosSeleccionado"/> con el escáner del puesto.</p>
</s:if>
<s:else>
	<s:form action="irEscanearDocumento">
		<s:select name="tipoDocumentosSeleccionado" label="Tipo de documento" list="tipoDocumentos" listKey="refDocumentoPlantilla" listValue="descripcion" headerKey="" headerValue="--"/>
		<s:submit value="Escanear"/>
	</s:form>
</s:else>
<p><s:a action="volverFormulario">Volver</s:a></p>
</body></html>
