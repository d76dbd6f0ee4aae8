<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Propiedades de los módulos</title></head>
<body>
<h1>Módulos de <s:property value="instalacion"/></h1>
<table border="1">
	<tr><th>Nombre</th><th>Título</th><th>Tipo</th></tr>
	<s:iterator value="listaModulos">
	<s:url var="urlModulo" action="cargarFormulario"><s:param name="modulo" value="id"/></s:url>
	<tr><td><s:a href="%{urlModulo}"><s:property value="nombre"/></s:a></td><td><s:property value="titulo"/></td><td><s:property value="tipoInstalacion"/></td></tr>
	</s:iterator>
</table>
<p><s:a action="irPropiedadesModulos">Otra instalación</s:a></p>
</body></html>
