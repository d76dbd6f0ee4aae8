<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Desinstalar un módulo</title></head>
<body>
<h1>Desinstalar el módulo <s:property value="nombreModuloEliminar"/></h1>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<form action="bajaModulo.action" method="post">
	<input type="hidden" name="idModuloBorrar" value="<s:property value="idModuloBorrar != null ? idModuloBorrar : idModuloSeleccionado"/>"/>
	<button type="submit">Desinstalar</button>
</form>
<p><s:a action="mostrarlistaDefinicionesModulos">Módulos instalados</s:a></p>
</body></html>
