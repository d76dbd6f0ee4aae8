<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Eliminar festivo</title></head>
<body>
<h1>Eliminar festivo</h1>
<p>Fecha: <s:property value="fechaAMostrar"/></p>
<p>Descripción: <s:property value="descripcion"/></p>
<s:if test="provincia != null"><p>Provincia: <s:property value="provincia"/></p></s:if>
<form action="eliminarFestivo.action" method="post">
	<s:hidden name="festivoSeleccionado"/>
	<button type="submit" name="btnEliminar" value="Eliminar">Confirmar</button>
</form>
<p><a href="administracionCaducidades.action">Volver</a></p>
</body></html>
