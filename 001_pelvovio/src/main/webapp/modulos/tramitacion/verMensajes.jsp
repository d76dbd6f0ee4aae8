<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tramitacion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Mensajes de la tramitacion</h2>
<ul><s:iterator value="avisos"><li><s:property value="nombre"/> <s:property value="mensaje"/></li></s:iterator></ul>
<p><a href="<s:url action="listarTransicionesExpediente"/>">Volver a la tramitacion</a></p>
</body></html>
