<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Añadir festivo</title></head>
<body>
<h1>Añadir festivo</h1>
<s:if test="error == 'fechaInvalida'"><p class="error">La fecha introducida no es válida.</p></s:if>
<form action="aniadirFestivo.action" method="post">
	<p>Tipo: <s:select name="opcionSeleccionada" list="tipoFestividad" theme="simple"/></p>
	<p>Día: <s:textfield name="dia" size="2" theme="simple"/> Mes: <s:textfield name="mes" size="2" theme="simple"/>
		Año (no fijos): <s:textfield name="anyo" size="4" theme="simple"/></p>
	<p>Provincia (festivo provincial): <s:select name="provincia" list="listaProvincia" theme="simple"/></p>
	<p>Descripción: <s:textfield name="descripcion" theme="simple"/></p>
	<button type="submit" name="btnAniadir" value="Añadir">Añadir</button>
</form>
<p><a href="administracionCaducidades.action">Volver</a></p>
</body></html>
