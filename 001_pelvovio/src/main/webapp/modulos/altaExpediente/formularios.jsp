<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Formularios y documentos del expediente nuevo</title></head>
<body>
<h1>Formularios y documentos del expediente nuevo</h1>
<s:actionerror/><s:actionmessage/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<p>Expediente <s:property value="numero"/>: <s:property value="titulo"/> (<s:property value="nombreProcVersion"/>)</p>
<s:iterator value="mapaTipoFormularios">
	<h2><s:property value="key"/></h2>
	<ul>
		<s:iterator value="value">
			<li><s:property value="nombreFormulario"/>
				<s:if test="permisoEdicion == 'true'"><s:a namespace="/procesa" action="inicio"><s:param name="idFormularioSeleccionado" value="id"/><s:param name="externo" value="'alta'"/>Rellenar</s:a></s:if>
				<s:a namespace="/procesa" action="inicio"><s:param name="idFormularioSeleccionado" value="id"/><s:param name="externo" value="'alta'"/><s:param name="detalleFormulario" value="'true'"/>Ver</s:a></li>
		</s:iterator>
	</ul>
</s:iterator>
<h2>Documentos</h2>
<s:form action="cargarOpcionAdjuntarSeleccionada">
	<s:select name="opcionAdjuntarDocumentoSeleccionada" label="Adjuntar" list="opcionesAdjuntar"/>
	<s:submit value="Continuar"/>
</s:form>
<s:include value="documentosAdjuntados.jsp"/>
<p><s:a action="finalizarAlta">Continuar con los interesados</s:a></p>
</body></html>
