<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Alta y baja de módulos</title></head>
<body>
<h1>Módulos instalados</h1>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<table border="1">
	<tr><th>Nombre</th><th>Versión</th><th>Tipo</th><th>Instalación</th><th></th></tr>
	<s:iterator value="listaDefinicionesModulosInstalados">
	<tr><td><s:property value="nombre"/></td><td><s:property value="versionString"/></td><td><s:property value="tipoInstalacion"/></td>
		<td><s:property value="instalacion.nombre"/></td>
		<td><s:url var="urlDetalle" action="verDetalleModulo"><s:param name="idModuloSeleccionado" value="id"/></s:url>
			<s:url var="urlBaja" action="confirmarBaja"><s:param name="idModuloBorrar" value="id"/><s:param name="nombreModuloEliminar" value="nombre"/></s:url>
			<s:a href="%{urlDetalle}">Detalle</s:a> <s:a href="%{urlBaja}">Desinstalar</s:a></td></tr>
	</s:iterator>
</table>
<p><s:a action="irPantallaAltaModulo">Instalar un módulo</s:a></p>
</body></html>
