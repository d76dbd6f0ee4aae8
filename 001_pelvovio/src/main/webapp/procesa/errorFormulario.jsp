<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>No se ha podido abrir el formulario</title></head>
<body>
<h1>No se ha podido abrir el formulario</h1>
<p><s:property value="mensajeError"/></p>
<p><a href="<s:property value="#session.actionVolverProcesa"/>">Volver</a></p>
</body></html>
