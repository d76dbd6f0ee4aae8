<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Usuarios asignados</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Asignar un usuario al expediente</h2>
<s:if test="mensaje != null"><p class="mensaje"><s:property value="mensaje"/></p></s:if>
<s:form action="buscarUsuarios" method="post">
	<s:textfield name="identificador" label="Identificador"/>
	<s:textfield name="nombre" label="Nombre"/>
	<s:textfield name="apellido1" label="Primer apellido"/>
	<s:textfield name="apellido2" label="Segundo apellido"/>
	<s:submit value="Buscar"/>
</s:form>
<s:form action="asignar" method="post">
	<s:select name="usuariosSelect" label="Usuario" list="listaUsuariosSistema"/>
	<s:select name="tipo" label="Tipo" list="tiposUsuario" headerKey="-1" headerValue="--"/>
	<s:textfield name="razon" label="Razon"/>
	<s:submit value="Asignar"/>
</s:form>
<p><a href="<s:url action="inicio"/>">Volver a los usuarios asignados</a></p>
</body></html>
