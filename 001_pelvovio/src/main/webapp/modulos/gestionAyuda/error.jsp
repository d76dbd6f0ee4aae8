<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Ayuda</title></head>
<body><h1>No se ha encontrado la ayuda solicitada</h1>
<p><a href="<s:url action="construirArbolAyuda" namespace="/modulos/gestionAyuda"/>">Indice de temas</a></p>
</body></html>
