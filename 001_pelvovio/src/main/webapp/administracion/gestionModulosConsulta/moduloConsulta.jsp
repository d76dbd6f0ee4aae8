<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Módulo de consulta</title></head>
<body>
<h1>Módulo de consulta</h1>
<form action="altaModuloConsulta.action" method="post">
	<input type="hidden" name="edicion" value="<s:property value="edicion"/>"/>
	<input type="hidden" name="idDatoSeleccionado" value="<s:property value="idDatoSeleccionado"/>"/>
	<s:set var="procedimientos" value="listaProcedimientos"/><s:set var="modulos" value="getdefiniciones()"/>
	<p>Módulo: <s:select name="selDefinicion" list="#modulos.keySet()" listValue="#modulos[top]" theme="simple"/></p>
	<p>Procedimiento: <s:select name="selProcedimiento" list="#procedimientos.keySet()" listValue="#procedimientos[top]" theme="simple"/></p>
	<button type="submit">Guardar</button>
</form>
<p><s:a action="gestionModulosConsulta">Volver</s:a></p>
</body></html>
