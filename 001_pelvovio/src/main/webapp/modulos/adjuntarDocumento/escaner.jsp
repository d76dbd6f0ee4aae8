<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Escanear documento</title></head>
<body>
<h1>Escanear documento</h1>
<p>El escaner envia las paginas a /EscanerServlet. Al terminar, adjunte el documento escaneado.</p>
<s:form action="adjuntarDocumento">
	<s:hidden name="tipoDocumentoSeleccionado"/>
	<s:checkbox label="Compulsar" name="compulsa"/>
	<s:submit value="Adjuntar el documento escaneado"/>
</s:form>
<s:form action="eliminarDocumentoEscaneado"><s:submit value="Descartar el documento escaneado"/></s:form>
</body></html>
