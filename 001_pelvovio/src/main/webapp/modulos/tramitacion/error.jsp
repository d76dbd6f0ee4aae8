<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tramitacion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<p class="error"><s:property value="mensajeError"/></p>
<p><a href="<s:url action="listarTransicionesExpediente"/>">Volver a la tramitacion</a></p>
</body></html>
