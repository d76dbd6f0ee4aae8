<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Perfiles del módulo</title></head>
<body>
<h1>Perfiles del módulo <s:property value="#session.moduloSeleccionado.nombre"/></h1>
<h2>Perfiles del módulo</h2>
<ul><s:iterator value="#session.perfilesModulo"><li><s:property value="value"/></li></s:iterator></ul>
<h2>Perfiles que se añaden</h2>
<ul><s:iterator value="#session.perfilesAgregar"><li><s:property value="value"/></li></s:iterator></ul>
<form action="mostrarListaSeleccionados.action" method="post">
	<s:hidden name="sistemaSeleccionado"/>
	<p>Perfiles del sistema: <s:select name="selPerfiles" list="perfiles" multiple="true" theme="simple"/></p>
	<button type="submit">Seleccionar</button>
	<button type="submit" formaction="incluirPerfiles.action">Incluir los seleccionados</button>
	<button type="submit" formaction="guardarPerfiles.action">Guardar</button>
</form>
</body></html>
