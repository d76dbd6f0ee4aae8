<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Adjuntar documento</title></head>
<body>
<h1>Adjuntar documento</h1>
<s:actionerror/><s:actionmessage/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="adjuntaDocumentos" method="post" enctype="multipart/form-data">
	<s:select name="tipoDocumentosSeleccionado" label="Tipo de documento" list="tipoDocumentos" listKey="refDocumentoPlantilla" listValue="descripcion"/>
	<s:file name="documentoSeleccionado" label="Fichero"/>
	<s:submit value="Adjuntar"/>
</s:form>
<p><s:a action="volverFormulario">Volver</s:a></p>
</body></html>
