<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tarea pendiente</title></head>
<body>
<h1>Tarea pendiente</h1>
<s:if test="usuarioSesion != null">
<p>Usuario: <s:property value="usuarioSesion.usuario.codUsuario"/> (<s:property value="usuario"/>), sistema <s:property value="sistemas"/>, instalacion <s:property value="instalacion"/></p>
<p><a href="<s:url action="accesoExpediente" namespace="/expediente"><s:param name="expediente" value="expediente"/></s:url>">Tramitar el expediente <s:property value="expediente"/></a></p>
</s:if>
<s:else><p>No se ha podido identificar al usuario de la tarea</p></s:else>
</body></html>
