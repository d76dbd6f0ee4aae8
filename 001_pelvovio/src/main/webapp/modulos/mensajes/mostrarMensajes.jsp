<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Mensajes</title></head>
<body>
<h1>Mensajes de <s:property value="nombreUsuario"/></h1>
<s:if test="mensajesRecibidos != null">
<table border="1">
<tr><th>Fecha</th><th>De</th><th>Prioridad</th><th>Leido</th><th>Texto</th></tr>
<s:iterator value="mensajesRecibidos">
<tr>
	<td><s:property value="fechaFormateada"/></td>
	<td><s:property value="usuarioOrigen"/></td>
	<td><s:property value="prioridad"/></td>
	<td><s:property value="leido"/></td>
	<td><a href="<s:url action="verMensaje" namespace="/modulos/mensajes"><s:param name="refMensaje" value="referencia"/></s:url>"><s:property value="texto"/></a></td>
</tr>
</s:iterator>
</table>
</s:if>
<s:else><p>No tiene mensajes</p></s:else>
<p><a href="<s:url action="abrirFormEnvio" namespace="/modulos/mensajes"/>">Enviar un mensaje</a></p>
</body></html>
