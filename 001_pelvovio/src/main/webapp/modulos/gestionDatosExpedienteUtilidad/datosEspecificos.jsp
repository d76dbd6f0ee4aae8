<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos específicos del expediente</title></head>
<body>
<h1>Datos específicos del expediente</h1>
<p>Expediente <s:property value="#session.usuario_en_sesion.expediente.numeroExpediente"/></p>
<s:if test="mapaTipoFormularios == null"><p>El procedimiento no tiene formularios de datos específicos.</p></s:if>
<s:iterator value="mapaTipoFormularios">
	<h2><s:property value="key"/></h2>
	<ul>
		<s:iterator value="value">
			<li><s:property value="nombreFormulario"/>
				<s:if test="permisoEdicion == 'true'"><s:a namespace="/procesa" action="inicio"><s:param name="idFormularioSeleccionado" value="id"/>Rellenar</s:a></s:if>
				<s:a namespace="/procesa" action="inicio"><s:param name="idFormularioSeleccionado" value="id"/><s:param name="detalleFormulario" value="'true'"/>Ver</s:a></li>
		</s:iterator>
	</ul>
</s:iterator>
</body></html>
