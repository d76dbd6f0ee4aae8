<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Firma remota del documento</title></head>
<body>
<h1>Firma remota de <s:property value="nombreDocumento"/></h1>
<p><s:property value="mensajeErrorFirmaRemota"/></p>
<p>Firmante: <s:property value="usuario"/>. Tipo: <s:property value="tipoDocumento"/></p>
<p>Datos a firmar: <s:property value="hashDoc"/></p>
<s:form action="firmarDocumentoAFirma">
	<s:hidden name="refdoc"/>
	<s:hidden name="idTransaccion"/>
	<s:textarea label="Certificado (base64)" name="certificado64"/>
	<s:textarea label="Firma (base64)" name="firma64"/>
	<s:submit value="Firmar"/>
</s:form>
<s:form action="firmarDocumentoAFirmaCancelada">
	<s:hidden name="refdoc"/>
	<s:hidden name="idTransaccion"/>
	<s:hidden name="errorTypeMiniApplet"/>
	<s:submit value="Cancelar"/>
</s:form>
</body></html>
