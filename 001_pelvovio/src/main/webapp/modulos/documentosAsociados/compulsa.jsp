<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Compulsa del documento</title></head>
<body>
<h1>Compulsa de <s:property value="nombreDocumento"/></h1>
<p>Firmante: <s:property value="usuario"/>. Tipo: <s:property value="tipoDocumento"/></p>
<p>Huella del documento: <s:property value="hashDoc"/></p>
<s:form action="compulsarDocumento">
	<s:hidden name="refdoc"/>
	<s:hidden name="hashDoc"/>
	<s:textarea label="Certificado (base64)" name="certificado64"/>
	<s:textarea label="Firma (base64)" name="firma64"/>
	<s:submit value="Compulsar"/>
</s:form>
<s:form action="cancelarCompulsa">
	<s:hidden name="refdoc"/>
	<s:hidden name="errorTypeMiniApplet"/>
	<s:submit value="Cancelar"/>
</s:form>
</body></html>
