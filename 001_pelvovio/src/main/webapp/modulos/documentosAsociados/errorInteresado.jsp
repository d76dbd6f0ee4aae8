<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Interesados del documento</title></head>
<body>
<h1>No se ha podido cambiar los interesados del documento <s:property value="refdoc"/></h1>
<p><s:property value="mensajeError"/></p>
<p><a href="<s:url action="mostrarTablaInteresadosDocumento"><s:param name="refdoc" value="refdoc"/></s:url>">Volver</a></p>
</body></html>
