<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Mensaje</title></head>
<body>
<h1>Mensaje</h1>
<s:if test="mensaje != null">
<p>De: <s:property value="nombreUsuarioQueEnviaMensaje"/></p>
<p>Para: <s:property value="mensaje.usuarioDestino"/></p>
<p>Fecha: <s:property value="mensaje.fechaFormateada"/></p>
<p>Prioridad: <s:property value="mensaje.prioridad"/></p>
<p>Expediente: <s:property value="mensaje.expediente.numeroExpediente"/></p>
<p><s:property value="mensaje.texto"/></p>
</s:if>
<p><a href="<s:url action="mostrarMensajes" namespace="/modulos/mensajes"/>">Volver</a></p>
</body></html>
