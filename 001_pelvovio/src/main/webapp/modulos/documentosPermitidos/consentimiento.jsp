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
	<s:if test="interesados != null">
	<s:select label="Interesado" name="codigoInteresadoMod" list="interesados" listKey="referencia" listValue="nombre + ' ' + apellido1 + ' (' + identificador + ')'"/>
	</s:if>
	<tr><td>Consentimiento:</td><td><select name="consentimiento"><option value="1">Da su consentimiento</option><option value="0">No da su consentimiento</option></select></td></tr>
	<s:submit value="Aceptar"/>
</s:form>
</body></html>
