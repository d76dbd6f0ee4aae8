<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Adjuntar documento</title></head>
<body>
<h1>Adjuntar un documento al expediente</h1>
<p><s:property value="mensajeError"/></p>
<s:form action="adjuntarDocumento" method="post" enctype="multipart/form-data">
	<s:select label="Tipo de documento" name="tipoDocumentoSeleccionado" list="listaTiposDocumentos.keySet()" listValue="listaTiposDocumentos[top]"/>
	<s:select label="Tipo de documento ENI" name="tipoDocumentoEniSeleccionado" list="listaTiposDocumentosEni.keySet()" listValue="listaTiposDocumentosEni[top]"/>
	<s:file label="Documento" name="documento"/>
	<s:textfield label="Nombre del documento" name="nombreDocumento"/>
	<s:textarea label="Comentario" name="comentario"/>
	<s:textfield label="Fecha de entrada (dd/mm/aaaa)" name="fechaEntrada"/>
	<s:textfield label="Registro de entrada" name="regEntrada"/>
	<s:textfield label="Oficina" name="unidadOrg"/>
	<s:checkbox label="Compulsar" name="compulsa"/>
	<s:submit value="Adjuntar"/>
</s:form>
<p><a href="<s:url action="seleccionBuscar"/>">Incorporar un documento de otro expediente</a></p>
<s:form action="divEscanear">
	<s:select label="Tipo de documento a escanear" name="tipoDocumentoSeleccionado" list="listaTiposDocumentos.keySet()" listValue="listaTiposDocumentos[top]"/>
	<s:submit value="Escanear"/>
</s:form>
</body></html>
