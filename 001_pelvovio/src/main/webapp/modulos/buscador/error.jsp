<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Error en la busqueda</title></head>
<body><h1>No se ha podido realizar la busqueda</h1>
<p><a href="<s:url action="irABuscadorGenerico" namespace="/modulos/buscador"/>">Volver al buscador</a></p>
</body></html>
