<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Buscar interesado</title></head>
<body>
<h1>Buscar interesado</h1>
<p>Expediente: <s:property value="#session.numeroExp"/></p>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="buscarInteresado">
	<s:textfield name="numIdentificacionBuscado" label="Identificador"/>
	<s:textfield name="nombreBuscado" label="Nombre"/>
	<s:textfield name="apellido1Buscado" label="Primer apellido"/>
	<s:textfield name="apellido2Buscado" label="Segundo apellido"/>
	<s:hidden name="refRepresentante"/><s:hidden name="nombreRepresentante"/>
	<s:hidden name="refRepresentado"/><s:hidden name="nombreRepresentado"/>
	<s:submit value="Buscar"/>
</s:form>
<table border="1">
	<s:iterator value="interesadosBuscados">
		<tr><td><s:property value="identificador"/></td><td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
			<td><s:a action="cargarInteresado"><s:param name="refInteresadoBuscado" value="referencia"/><s:param name="nombreInteresadoBuscado" value="nombre + (apellido1 == null ? '' : ' ' + apellido1)"/>Ver sus relaciones</s:a>
				<s:a action="cargarRepresentante"><s:param name="refRepresentante" value="referencia"/><s:param name="nombreRepresentante" value="nombre + (apellido1 == null ? '' : ' ' + apellido1)"/><s:param name="refRepresentado" value="refRepresentado"/><s:param name="nombreRepresentado" value="nombreRepresentado"/>Representante</s:a>
				<s:a action="cargarRepresentado"><s:param name="refRepresentante" value="refRepresentante"/><s:param name="nombreRepresentante" value="nombreRepresentante"/><s:param name="refRepresentado" value="referencia"/><s:param name="nombreRepresentado" value="nombre + (apellido1 == null ? '' : ' ' + apellido1)"/>Representado</s:a></td></tr>
	</s:iterator>
</table>
<p><s:a action="volver">Volver</s:a></p>
</body></html>
