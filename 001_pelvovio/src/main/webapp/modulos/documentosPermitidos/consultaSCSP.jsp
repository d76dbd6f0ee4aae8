<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Consulta del certificado</title></head>
<body>
<h1>Consulta de <s:property value="nombreCertificadoSCSP"/></h1>
<s:iterator value="interesadosDocumento">
<p><s:property value="nombre"/> <s:property value="apellido1"/> (<s:property value="identificador"/>)
<s:if test='instanciaEnMotorTramitacion.CONSENTIMIENTO == "S"'>ha dado su consentimiento</s:if><s:else>no ha dado su consentimiento; para este tipo de documento la consulta no lo exige</s:else>
(documento <s:property value="refdoc"/>).</p>
</s:iterator>
<p><a href="<s:url action="listarBloquesPermitidos"/>">Volver a los documentos permitidos</a></p>
</body></html>
