<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Añadir un módulo a la zona</title></head>
<body>
<s:set var="zona" value="#parameters.zona[0]"/>
<h1>Módulos que se pueden añadir a la zona</h1>
<ul>
<s:iterator value="listaModulosInstalados">
	<s:url var="urlAnadir" action="addNuevoModuloAListaSeleccionados"><s:param name="id" value="id"/><s:param name="zona" value="#zona"/></s:url>
	<li><s:a href="%{urlAnadir}"><s:property value="nombre"/></s:a> <s:property value="titulo"/></li>
</s:iterator>
</ul>
<s:url var="urlZona" action="listarModulosEscogidosInicialmentePorZona"><s:param name="zona" value="#zona"/></s:url>
<p><s:a href="%{urlZona}">Volver a la zona</s:a></p>
</body></html>
