<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Parámetros de configuración</title></head>
<body>
<h1>Parámetros de configuración</h1>
<form action="buscarParametro.action" method="post">
	<p>Ámbito: <s:select name="selAmbito" list="ambitos" theme="simple"/>
	Nombre: <s:textfield name="nombreParametro" theme="simple"/></p>
	<p>Sistema: <s:action name="mostrarSistemas" executeResult="true"><s:param name="selAmbito">1</s:param></s:action>
	Procedimiento: <s:select name="selProcedimiento" list="listaProcedimientos" headerKey="" headerValue="" theme="simple"/></p>
	<button type="submit">Buscar</button>
</form>
<table border="1">
	<tr><th>Nombre</th><th>Valor</th><th>Sistema</th><th>Procedimiento</th><th>Modificado</th><th></th></tr>
	<s:iterator value="listaParametros">
	<tr><td><s:property value="propiedad"/></td><td><s:property value="valor"/></td><td><s:property value="sistema"/></td>
		<td><s:property value="procedimiento"/></td><td><s:property value="usuarioModificacion"/> <s:date name="fechaModificacion" format="dd/MM/yyyy HH:mm"/></td>
		<td><a href="edicionParametro.action?idParametroSeleccionado=<s:property value="id"/>">Editar</a>
			<a href="confirmarBorradoParametro.action?idParametroSeleccionado=<s:property value="id"/>">Borrar</a></td></tr>
	</s:iterator>
</table>
<p><a href="irAltaParametro.action">Nuevo parámetro</a> · <a href="recargarParametros.action">Recargar los parámetros en la aplicación</a></p>
</body></html>
