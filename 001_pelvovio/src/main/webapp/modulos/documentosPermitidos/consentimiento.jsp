<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Consentimiento del interesado</title></head>
<body>
<h1>Consentimiento para <s:property value="nombreCertificadoSCSP"/></h1>
<p><s:property value="mensajeError"/></p>
<s:form action="agregarInteresadoDocumento">
	<s:hidden name="refdoc"/>
	<s:hidden name="refTipoDoc"/>
	<s:hidden name="refDocumentoPermitido"/>
	<s:hidden name="nombreCertificadoSCSP"/>
	<s:select label="Interesado" name="codigoInteresadoMod" list="interesados" listKey="referencia" listValue="nombre + ' ' + apellido1 + ' (' + identificador + ')'"/>
	<s:select label="Consentimiento" name="consentimiento" list="#{'1':'Da su consentimiento','0':'No da su consentimiento'}"/>
	<s:submit value="Aceptar"/>
</s:form>
</body></html>
