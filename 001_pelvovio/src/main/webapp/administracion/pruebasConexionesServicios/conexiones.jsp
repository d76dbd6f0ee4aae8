<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Pruebas de conexión</title></head>
<body>
<h1>Pruebas de conexión con los servicios</h1>
<table border="1">
	<tr><td><a href="firma.action">@firma</a></td><td id="errorFirma"><s:property value="errorFirma"/></td></tr>
	<tr><td><a href="aries.action">@ries</a></td><td id="errorAries"><s:property value="errorAries"/></td></tr>
	<tr><td><a href="portafirma.action">portafirm@</a></td><td id="errorPortafirma"><s:property value="errorPortafirma"/></td></tr>
	<tr><td><a href="trewa.action">trew@</a></td><td id="errorTrewa"><s:property value="errorTrewa"/></td></tr>
</table>
</body></html>
