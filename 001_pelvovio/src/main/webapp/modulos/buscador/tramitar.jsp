<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tramitar expediente</title></head>
<body>
<h1>Tramitar expediente</h1>
<s:if test="expedienteSeleccionado != null">
<p>Expediente seleccionado: <s:property value="expedienteSeleccionado"/></p>
<p><a href="<s:url action="accesoExpediente" namespace="/expediente"><s:param name="expediente" value="expedienteSeleccionado"/></s:url>">Entrar en el expediente</a></p>
</s:if>
<s:else><p>Debe seleccionar un expediente</p></s:else>
<p><a href="<s:url action="irABuscadorGenerico" namespace="/modulos/buscador"/>">Volver al buscador</a></p>
</body></html>
