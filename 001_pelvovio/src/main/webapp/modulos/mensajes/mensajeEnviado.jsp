<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Mensaje enviado</title></head>
<body>
<h1>Mensaje enviado a <s:property value="nombreDestinatario"/></h1>
<p><a href="<s:url action="mostrarMensajes" namespace="/modulos/mensajes"/>">Volver a los mensajes</a></p>
</body></html>
