<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Motivo del registro</title></head>
<body>
<h1>Motivo del registro del documento <s:property value="refdoc"/></h1>
<p><s:property value="motivoDevuelto"/></p>
<p><a href="<s:url action="abrirRegistro"><s:param name="refdoc" value="refdoc"/></s:url>">Registrar</a></p>
</body></html>
