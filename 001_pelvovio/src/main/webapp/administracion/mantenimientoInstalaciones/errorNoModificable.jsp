<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Instalaciones</title></head>
<body>
<p class="error">La instalación no es modificable.</p>
<p><s:a action="listaInstalaciones">Volver</s:a></p>
</body></html>
