<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos del expediente</title></head>
<body>
<h1>Expediente <s:property value="expedienteSeleccionado"/></h1>
<p><a href="<s:url action="accesoExpediente" namespace="/expediente"><s:param name="expediente" value="expedienteSeleccionado"/></s:url>">Abrir el expediente</a></p>
<p><a href="<s:url action="irABuscadorGenerico" namespace="/modulos/buscador"/>">Volver al buscador</a></p>
</body></html>
