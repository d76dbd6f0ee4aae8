<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Buscar interesado</title></head>
<body>
<h1>Buscar interesado</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="buscarInteresado">
	<s:textfield name="numIdentificacionBuscado" label="Identificador"/>
	<s:textfield name="nombreBuscado" label="Nombre"/>
	<s:textfield name="apellido1Buscado" label="Primer apellido"/>
	<s:textfield name="apellido2Buscado" label="Segundo apellido"/>
	<s:submit value="Buscar"/>
</s:form>
<table border="1">
	<s:iterator value="interesadosBuscados">
		<tr><td><s:property value="tipoIdentificador"/> <s:property value="identificador"/></td>
			<td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
			<td><s:a action="mostrarInfoEspecifica"><s:param name="codigoInteresadoAnd" value="referencia"/>Añadir al expediente</s:a></td></tr>
	</s:iterator>
</table>
<s:form action="mostrarTipoAltaInteresado">
	<s:select name="tipoInteresado" label="Nuevo interesado" list="tiposInteresado"/>
	<s:submit value="Dar de alta"/>
</s:form>
<p><s:a action="mostrarTablaInteresados">Volver</s:a></p>
</body></html>
