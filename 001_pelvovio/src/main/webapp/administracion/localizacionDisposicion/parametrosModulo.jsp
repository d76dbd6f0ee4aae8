<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Parámetros del módulo</title></head>
<body>
<h1>Parámetros del módulo <s:property value="nombreModulo"/></h1>
<ul><s:iterator value="listErrores"><li class="error"><s:property/></li></s:iterator></ul>
<form action="guardarConfiguracion.action" method="post">
	<input type="hidden" name="idModuloConfigurar" value="<s:property value="idModuloConfigurar"/>"/>
	<input type="hidden" name="zona" value="<s:property value="zona"/>"/>
	<p>Alto: <input type="text" name="altoModulo" value="<s:property value="altoModulo"/>"/>
	Ancho: <input type="text" name="anchoModulo" value="<s:property value="anchoModulo"/>"/></p>
	<p>Visible: <s:checkbox name="habilitado" theme="simple"/></p>
	<p>Posición (actual <s:property value="orden"/>): <s:select name="posicionSelect" list="listaPosicion" value="orden" theme="simple"/></p>
	<button type="submit">Guardar</button>
</form>
</body></html>
