<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Módulos de consulta</title></head>
<body>
<h1>Módulos de consulta de <s:property value="instalacionEscogida.nombre"/></h1>
<s:if test="altaOk == 'true'"><p class="mensaje">Módulo de consulta guardado.</p></s:if>
<s:if test="altaNoOk == 'true'"><p class="error">No se ha podido guardar el módulo de consulta.</p></s:if>
<s:if test="repetido == 'true'"><p class="error">Ese módulo ya es de consulta para ese procedimiento.</p></s:if>
<s:if test="borradoOk == 'true'"><p class="mensaje">Módulo de consulta eliminado.</p></s:if>
<s:if test="borradoNoOk == 'true'"><p class="error">No se ha podido eliminar el módulo de consulta.</p></s:if>
<form action="gestionModulosConsulta.action" method="post">
	<s:set var="procedimientos" value="listaProcedimientos"/><s:set var="modulos" value="getdefiniciones()"/>
	<p>Procedimiento: <s:select name="selProcedimientoBusc" list="#procedimientos.keySet()" listValue="#procedimientos[top]" headerKey="-1" headerValue="Todos" theme="simple"/>
	Módulo: <s:select name="selDefinicionBusc" list="#modulos.keySet()" listValue="#modulos[top]" headerKey="-1" headerValue="Todos" theme="simple"/>
	<button type="submit">Buscar</button></p>
</form>
<table border="1">
	<tr><th>Módulo</th><th>Procedimiento</th><th></th></tr>
	<s:iterator value="listaModuloConsultaVO">
	<tr><td><s:property value="nombreDefinicion"/></td><td><s:property value="nombreProcedimiento"/></td>
		<td><s:url var="urlEditar" action="irEdicionModuloConsulta"><s:param name="idDatoSeleccionado" value="id"/></s:url>
			<s:url var="urlBorrar" action="borrarModuloConsulta"><s:param name="idDatoSeleccionado" value="id"/></s:url>
			<s:a href="%{urlEditar}">Modificar</s:a> <s:a href="%{urlBorrar}">Eliminar</s:a></td></tr>
	</s:iterator>
</table>
<p><s:a action="irAltaModuloConsulta">Nuevo módulo de consulta</s:a> <s:a action="seleccionarInstalacion">Otra instalación</s:a></p>
</body></html>
