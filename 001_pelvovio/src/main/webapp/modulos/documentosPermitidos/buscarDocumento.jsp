<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Buscar documento</title></head>
<body>
<h1>Buscar un documento de otro expediente</h1>
<s:form action="buscarDocumento">
	<s:hidden name="refdoc"/>
	<s:textfield label="Expediente" name="expedienteBuscado"/>
	<s:textfield label="NIF del interesado" name="nifBuscado"/>
	<s:textfield label="Nombre del documento" name="nombreBuscado"/>
	<s:submit value="Buscar"/>
</s:form>
<s:iterator value="listaDocumentos">
<s:form action="incorporarDocumento">
	<s:hidden name="refdoc" value="%{refdoc}"/>
	<s:property value="titulo"/>
	<s:submit name="%{refDocumento}" value="Adjuntar"/>
</s:form>
</s:iterator>
</body></html>
