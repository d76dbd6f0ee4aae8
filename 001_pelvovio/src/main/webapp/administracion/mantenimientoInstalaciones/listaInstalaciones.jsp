<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Instalaciones</title></head>
<body>
<h1>Instalaciones</h1>
<s:if test="mensajeError != null && mensajeError != ''"><p class="error"><s:property value="mensajeError"/></p></s:if>
<table border="1">
	<tr><th>Nombre</th><th>Descripción</th><th>Modificable</th><th>Menú</th><th>Sistemas</th><th></th></tr>
	<s:iterator value="instalaciones">
	<tr><td><s:property value="nombre"/></td><td><s:property value="descripcion"/></td><td><s:property value="modificable"/></td>
		<td><s:property value="menu.titulo"/></td>
		<td><s:set var="mapa" value="mapaSistemas"/><s:iterator value="#mapa.keySet()" var="clave"><s:property value="#mapa[#clave]"/> </s:iterator></td>
		<td><s:url var="urlEditar" action="obtenerDatosInstalacion"><s:param name="idInstalacionModificacion" value="id"/></s:url>
			<s:url var="urlBorrar" action="bajaInstalacion"><s:param name="idInstalacionEliminacion" value="id"/></s:url>
			<s:a href="%{urlEditar}">Modificar</s:a> <s:a href="%{urlBorrar}">Eliminar</s:a></td></tr>
	</s:iterator>
</table>
<p><s:a action="altaInstalacion">Nueva instalación</s:a></p>
</body></html>
