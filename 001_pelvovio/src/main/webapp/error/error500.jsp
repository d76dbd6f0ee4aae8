<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Error</title></head>
<body>
<h1>Se ha producido un error</h1>
<p>C&oacute;digo de error: <s:property value="#parameters.cod[0]"/></p>
<p>Descripci&oacute;n: <s:property value="#parameters.desc[0]"/></p>
<p><a href="<s:url value="/inicio/indicarInstalacion.action"/>">Volver al inicio</a></p>
</body></html>
