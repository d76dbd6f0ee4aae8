<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Localización y disposición</title></head>
<body>
<h1>Tipo de escritorio</h1>
<form action="configurarModulo.action" method="post">
	<s:hidden name="instalacionSeleccionada"/>
	<p>Tipo de escritorio: <s:select name="tipoEscritorio" list="listaTiposEscritorios" headerKey="1" headerValue="CLÁSICO" theme="simple"/></p>
	<p>Módulo de las transiciones (escritorio de pestañas):
		<s:action name="mostrarModulosTransiciones" executeResult="true"><s:param name="tipoEscritorio">2</s:param></s:action></p>
	<p><s:checkbox name="restablecer" fieldValue="1" theme="simple"/> Restablecer las pestañas</p>
	<button type="submit">Configurar</button>
</form>
</body></html>
