<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Consulta del certificado</title></head>
<body>
<h1>Consulta de <s:property value="nombreCertificadoSCSP"/></h1>
<p>El interesado ha dado su consentimiento (documento <s:property value="refdoc"/>).</p>
<p><a href="<s:url action="listarBloquesPermitidos"/>">Volver a los documentos permitidos</a></p>
</body></html>
