<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos de expediente</title></head>
<body>
<h1><s:if test="edicion == 'true'">Modificar datos de expediente</s:if><s:else>Nuevos datos de expediente</s:else></h1>
<s:if test="existe == 'true'"><p class="error">Ya existen datos de expediente con ese procedimiento, código y visualización.</p></s:if>
<s:fielderror/>
<form action="altaNuevoDatosExpediente.action" method="post">
	<s:hidden name="edicion"/>
	<s:hidden name="idDatoSeleccionado"/>
	<s:if test="edicion == 'true'">
		<s:hidden name="selProcedimientoAntiguo" value="%{selProcedimientoAntiguo != null ? selProcedimientoAntiguo : selProcedimiento}"/>
		<s:hidden name="codigoProcesaAntiguo" value="%{codigoProcesaAntiguo != null ? codigoProcesaAntiguo : codigoProcesa}"/>
		<s:hidden name="visualizacionAntiguo" value="%{visualizacionAntiguo != null ? visualizacionAntiguo : visualizacion}"/>
		<s:hidden name="nombreFormularioAntiguo" value="%{nombreFormularioAntiguo != null ? nombreFormularioAntiguo : nombreFormulario}"/>
		<s:hidden name="namespaceAntiguo" value="%{namespaceAntiguo != null ? namespaceAntiguo : namespace}"/>
		<s:hidden name="selTipoFormularioAntiguo" value="%{selTipoFormularioAntiguo != null ? selTipoFormularioAntiguo : tipoFormulario}"/>
	</s:if>
	<p>Procedimiento: <s:select name="selProcedimiento" list="listaProcedimientos" headerKey="-1" headerValue="Seleccione..." theme="simple"/></p>
	<p>Código procesa: <s:textfield name="codigoProcesa" theme="simple"/></p>
	<p>Nombre del formulario: <s:textfield name="nombreFormulario" theme="simple"/></p>
	<p>Tipo de formulario: <s:select name="tipoFormulario" list="listaTipoFormulario" headerKey="-1" headerValue="Seleccione..." theme="simple"/></p>
	<p>Visualización: <s:select name="visualizacion" list="listaVisualizacion" headerKey="-1" headerValue="Seleccione..." theme="simple"/></p>
	<p>Permitir edición (datos del expediente): <s:checkbox name="permitirEdicion" theme="simple"/></p>
	<p>Procesamiento: <s:select name="selProcesamiento" list="listaProcesamiento" headerKey="-1" headerValue="Seleccione..." theme="simple"/></p>
	<p>Namespace: <s:textfield name="namespace" theme="simple"/></p>
	<button type="submit">Guardar</button>
</form>
<p><a href="datosExpediente.action?obtenerSesion=true">Volver</a></p>
</body></html>
