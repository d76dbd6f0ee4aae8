<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Adjuntar documento</title></head>
<body>
<h1>Adjuntar documento</h1>
<p><s:property value="mensajeError"/></p>
<p><a href="<s:url action="mostrarFormularioSubida"/>">Adjuntar otro documento</a></p>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="listarDocumentos"/>">Ver los documentos del expediente</a></p>
</body></html>
