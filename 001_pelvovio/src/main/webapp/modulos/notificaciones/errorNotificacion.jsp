<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notificación no enviada</title></head>
<body>
<h1>No se ha enviado la notificación</h1>
<p><s:property value="mensajeError"/></p>
<p><s:a action="notificarDocumentoInteresado"><s:param name="refdoc" value="refdoc"/>Volver</s:a></p>
</body></html>
