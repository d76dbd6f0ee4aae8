<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Festivos</title></head>
<body>
<h1>Festivos para el cálculo de caducidades</h1>
<s:if test="error == 'radio'"><p class="error">Debe seleccionar un festivo.</p></s:if>
<p>Calendario: <span id="datosFestivos"><s:property value="datosFestivos"/></span></p>
<form action="realizarAccion.action" method="post">
<table border="1">
	<tr><th></th><th>Fecha</th><th>Descripción</th><th>Fijo</th><th>Provincia</th></tr>
	<s:iterator value="festivosAmostrar">
	<tr><td><input type="radio" name="festivoSeleccionado" value="<s:property value="id"/>"/></td>
		<td><s:property value="fecha"/></td><td><s:property value="descripcion"/></td>
		<td><s:property value="festivoFijo"/></td><td><s:property value="provincia"/></td></tr>
	</s:iterator>
</table>
<button type="submit" name="btnAniadir" value="Añadir">Añadir</button>
<button type="submit" name="btnEliminar" value="Eliminar">Eliminar</button>
</form>
</body></html>
