<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Enviar mensaje</title></head>
<body>
<h1>No se ha enviado el mensaje</h1>
<p>Debe indicar el destinatario y estar dentro de un expediente.</p>
<p><a href="<s:url action="abrirFormEnvio" namespace="/modulos/mensajes"/>">Volver al formulario</a></p>
</body></html>
