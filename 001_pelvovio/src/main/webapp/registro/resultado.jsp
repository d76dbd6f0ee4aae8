<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Registro</title></head>
<body>
<h1>Registro del documento <s:property value="refdoc"/></h1>
<p><s:property value="mensajeError"/></p>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="mostrarDatosRegistro"><s:param name="refdoc" value="refdoc"/></s:url>">Datos de registro</a></p>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="listarDocumentos"/>">Volver a los documentos</a></p>
<p><a href="<s:url action="volverAEscritorio"/>">Volver al escritorio</a></p>
</body></html>
