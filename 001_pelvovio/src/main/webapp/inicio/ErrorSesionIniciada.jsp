<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Sesi&oacute;n ya iniciada</title></head>
<body>
<h1>Ya hay una sesi&oacute;n iniciada en este navegador</h1>
<p><s:a namespace="/inicio" action="indicarInstalacion"><s:param name="salir">1</s:param>Cerrar la sesi&oacute;n</s:a></p>
</body></html>
