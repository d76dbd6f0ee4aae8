<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Usuarios</title></head>
<body>
<h1>Buscar usuarios</h1>
<s:form action="buscarUsuarios" namespace="/modulos/buscador" method="post">
	<s:textfield name="identificador" label="Identificador"/>
	<s:textfield name="nombre" label="Nombre"/>
	<s:textfield name="apellido1" label="Primer apellido"/>
	<s:textfield name="apellido2" label="Segundo apellido"/>
	<s:submit value="Buscar"/>
</s:form>
<ul><s:iterator value="listaUsuariosSistema"><li><s:property value="key"/>: <s:property value="value"/></li></s:iterator></ul>
</body></html>
