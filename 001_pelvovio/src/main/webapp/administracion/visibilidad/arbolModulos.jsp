<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Visibilidad de los módulos</title></head>
<body>
<h1>Módulos de la instalación</h1>
<p>Sistema: <s:property value="nombreSistemaSeleccionado"/></p>
<ul>
<s:iterator value="#session['tree.model'].root.children" var="tipo">
	<li><s:property value="#tipo.name"/>
	<ul>
	<s:iterator value="#tipo.children" var="modulo">
		<s:url var="urlModulo" action="mostrarConfiguracionModulo"><s:param name="selModulo" value="#modulo.id"/></s:url>
		<li><s:a href="%{urlModulo}"><s:property value="#modulo.name"/></s:a></li>
	</s:iterator>
	</ul></li>
</s:iterator>
</ul>
<p><s:a action="configurarVisibilidad">Otra instalación</s:a></p>
</body></html>
