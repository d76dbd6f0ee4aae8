<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Evolucion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<p class="error">No se ha podido obtener la evolucion del expediente.</p>
</body></html>
