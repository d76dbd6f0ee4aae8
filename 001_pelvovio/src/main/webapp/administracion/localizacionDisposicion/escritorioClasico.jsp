<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Escritorio clásico</title></head>
<body>
<h1>Zonas del escritorio clásico</h1>
<ul>
	<li><a href="listarModulosEscogidosInicialmentePorZona.action?zona=1">Norte</a></li>
	<li><a href="listarModulosEscogidosInicialmentePorZona.action?zona=2">Sur</a></li>
	<li><a href="listarModulosEscogidosInicialmentePorZona.action?zona=3">Este</a></li>
	<li><a href="listarModulosEscogidosInicialmentePorZona.action?zona=4">Oeste</a></li>
	<li><a href="listarModulosEscogidosInicialmentePorZona.action?zona=5">Centro</a></li>
</ul>
<p><a href="elegirInstalacionConfigurar.action">Volver</a></p>
</body></html>
