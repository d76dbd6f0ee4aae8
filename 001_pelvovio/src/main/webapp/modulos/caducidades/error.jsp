<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<p class="error">No se encuentra el expediente <s:property value="expedienteActual"/>.</p>
</body></html>
