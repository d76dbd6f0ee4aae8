<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Localización y disposición</title></head>
<body>
<h1>Disposición de los módulos en el escritorio</h1>
<form action="mostrarSeleccionTipoEscritorio.action" method="post">
	<p>Instalación: <s:select name="instalacionSeleccionada" list="instalaciones" theme="simple"/></p>
	<button type="submit">Aceptar</button>
</form>
<p><a href="elegirInstalacion.action">Perfiles de los módulos</a></p>
</body></html>
