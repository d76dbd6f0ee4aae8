<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tareas pendientes</title></head>
<body>
<h1>Canal RSS de tareas pendientes</h1>
<s:form action="cifrarUrl" namespace="/modulos/tareasPendientes" method="post">
	<s:textfield name="usuario" label="NIF del usuario" value="%{usuario != null ? usuario : usuarioSesion.usuario.identificador}"/>
	<s:textfield name="instalacion" label="Instalacion" value="%{instalacion != null ? instalacion : usuarioSesion.instalacion.nombre}"/>
	<s:textfield name="sistemas" label="Sistemas (codigos separados por :)" value="%{sistemas != null ? sistemas : sistemaUsuario}"/>
	<s:submit value="Obtener el enlace del canal"/>
</s:form>
<s:if test="usuario != null">
<s:url var="canal" action="generaXml" namespace="/modulos/tareasPendientes"><s:param name="param" value="urlCifrada"/></s:url>
<p>Canal: <a href="<s:property value="#canal"/>">http://<s:property value="servidor"/><s:property value="#canal"/></a></p>
</s:if>
</body></html>
