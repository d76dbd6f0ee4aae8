<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Incorporar documento</title></head>
<body>
<h1>Incorporar documento</h1>
<p><s:property value="mensajeError"/></p>
<s:form action="adjuntarDocumento" method="post" enctype="multipart/form-data">
	<s:hidden name="refdoc"/>
	<s:if test="listaTipoDocumento.isEmpty()"><s:hidden name="tipoDocumentoSeleccionado" value="%{refTipoDoc}"/></s:if>
	<s:else>
	<s:select label="Tipo de documento" name="tipoDocumentoSeleccionado" list="listaTipoDocumento.keySet()" listValue="listaTipoDocumento[top]"/>
	</s:else>
	<s:file label="Documento" name="documento"/>
	<s:textfield label="Nombre del documento" name="nombreDocumento"/>
	<s:textarea label="Comentario" name="comentario"/>
	<s:textfield label="Fecha de entrada (dd/mm/aaaa)" name="fechaEntrada"/>
	<s:textfield label="Registro de entrada" name="regEntrada"/>
	<s:textfield label="Oficina" name="unidadOrg"/>
	<s:checkbox label="Compulsar" name="compulsa"/>
	<s:submit value="Adjuntar"/>
</s:form>
<p><a href="<s:url action="seleccionBuscar"><s:param name="refdoc" value="refdoc"/></s:url>">Incorporar un documento de otro expediente</a></p>
<p><a href="<s:url action="divEscanear"><s:param name="refdoc" value="refdoc"/><s:param name="tipoDocumentoSeleccionado" value="refTipoDoc"/></s:url>">Escanear</a></p>
</body></html>
