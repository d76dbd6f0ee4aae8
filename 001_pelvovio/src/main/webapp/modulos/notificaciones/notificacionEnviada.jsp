<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notificación enviada</title></head>
<body>
<h1>Notificación enviada</h1>
<p>Documento: <s:property value="documento.nombre"/></p>
<p><s:property value="mensajeError"/></p>
</body></html>
