<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos de expediente</title></head>
<body>
<h1>Datos de expediente de la instalación <s:property value="#session.instalacion.nombre"/></h1>
<s:if test="altaOk == 'true'"><p class="mensaje">Datos de expediente dados de alta.</p></s:if>
<s:if test="edicionOk == 'true'"><p class="mensaje">Datos de expediente modificados.</p></s:if>
<s:if test="borradoOk == 'true'"><p class="mensaje">Datos de expediente borrados.</p></s:if>
<s:if test="borradoNoOk == 'true'"><p class="error">No se han podido borrar los datos de expediente.</p></s:if>
<form action="datosExpediente.action" method="post">
	<p>Código procesa: <s:textfield name="codigoProcesaBusc" theme="simple"/>
	Procedimiento: <s:select name="selProcedimientoBusc" list="listaProcedimientos" headerKey="-1" headerValue="Todos" theme="simple"/>
	<button type="submit">Buscar</button></p>
</form>
<table border="1">
	<tr><th>Procedimiento</th><th>Código</th><th>Formulario</th><th>Namespace</th><th>Visualización</th><th></th></tr>
	<s:iterator value="listaDatosExpedienteTabla">
	<tr><td><s:property value="nombreProcedimiento"/></td><td><s:property value="codigoFormulario"/></td>
		<td><s:property value="nombreFormulario"/></td><td><s:property value="namespace"/></td><td><s:property value="visualizacion"/></td>
		<td><a href="irEdicionDatosExpediente.action?idDatoSeleccionado=<s:property value="id"/>">Editar</a>
			<a href="borrarDatosExpediente.action?idDatoSeleccionado=<s:property value="id"/>">Borrar</a></td></tr>
	</s:iterator>
</table>
<p><a href="irAltaDatosExpediente.action">Nuevo</a> · <a href="inicioDatosExpediente.action">Otra instalación</a></p>
</body></html>
