<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Instalaciones</title></head>
<body>
<p class="error">No se ha podido realizar la operación sobre la instalación.</p>
<p><s:a action="listaInstalaciones">Volver</s:a></p>
</body></html>
