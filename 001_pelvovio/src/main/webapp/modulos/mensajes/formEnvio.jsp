<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Enviar mensaje</title></head>
<body>
<h1>Enviar un mensaje sobre el expediente <s:property value="nombreExpediente"/></h1>
<s:form action="buscarUsuario" namespace="/modulos/mensajes" method="post">
	<s:textfield name="nombreBuscado" label="Nombre"/>
	<s:textfield name="apellido1Buscado" label="Primer apellido"/>
	<s:textfield name="apellido2Buscado" label="Segundo apellido"/>
	<s:textfield name="numIdentificacionBuscado" label="Numero de identificacion"/>
	<s:submit value="Buscar destinatario"/>
</s:form>
<s:if test="usuariosEncontrados != null">
<p><s:property value="numeroUsuariosEncontrados"/> usuarios encontrados</p>
<ul><s:iterator value="usuariosEncontrados">
<li><a href="<s:url action="insertarDestinatario" namespace="/modulos/mensajes"><s:param name="codigo" value="codUsuario"/></s:url>"><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/> (<s:property value="codUsuario"/>)</a></li>
</s:iterator></ul>
</s:if>
<s:form action="enviarMensaje" namespace="/modulos/mensajes" method="post">
	<s:textfield name="codigo" label="Destinatario (codigo de usuario)"/>
	<s:if test="destinatario != null"><p>Destinatario: <s:property value="nombreDestinatario"/></p></s:if>
	<s:select name="prioridad" label="Prioridad" list="listaPrioridades"/>
	<s:textarea name="texto" label="Texto"/>
	<s:submit value="Enviar"/>
</s:form>
<p><a href="<s:url action="mostrarMensajes" namespace="/modulos/mensajes"/>">Volver</a></p>
</body></html>
