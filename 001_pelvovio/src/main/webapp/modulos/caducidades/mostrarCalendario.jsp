<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Proximas caducidades</h2>
<p id="datosCalendario"><s:property value="datosCalendario"/></p>
</body></html>
