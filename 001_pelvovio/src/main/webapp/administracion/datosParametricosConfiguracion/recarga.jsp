<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Parámetros de configuración</title></head>
<body>
<h1>Parámetros de configuración</h1>
<s:if test="recarga == 'true'"><p class="mensaje">Los parámetros se han recargado en la aplicación.</p></s:if>
<p><a href="inicioDatosParametricos.action">Volver</a></p>
</body></html>
