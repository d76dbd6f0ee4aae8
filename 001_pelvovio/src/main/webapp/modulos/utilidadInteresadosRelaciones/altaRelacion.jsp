<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Nueva relación de representación</title></head>
<body>
<h1>Nueva relación de representación</h1>
<p>Expediente: <s:property value="#session.numeroExp"/></p>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="exitoAlta"><p>Se ha guardado la relación.</p></s:if>
<s:if test="relacionYaExistente"><p>La relación ya existe.</p></s:if>
<s:if test="errorTipoContacto"><p>No existe el tipo de contacto de representante.</p></s:if>
<s:form action="guardarRelacion">
	<s:hidden name="refRepresentante"/><s:hidden name="nombreRepresentante"/>
	<s:hidden name="refRepresentado"/><s:hidden name="nombreRepresentado"/>
	<s:textfield name="nombreRepresentante" label="Representante" readonly="true"/>
	<s:textfield name="nombreRepresentado" label="Representado" readonly="true"/>
	<s:textfield name="fechaVigenciaIni" label="Inicio de vigencia (dd/mm/aaaa)"/>
	<s:textfield name="fechaVigenciaFin" label="Fin de vigencia (dd/mm/aaaa)"/>
	<s:textfield name="fechaRevocacion" label="Revocación (dd/mm/aaaa)"/>
	<s:textfield name="fechaRechazo" label="Rechazo (dd/mm/aaaa)"/>
	<s:submit value="Guardar"/>
</s:form>
<p><s:a action="buscarInteresado"><s:param name="refRepresentante" value="refRepresentante"/><s:param name="nombreRepresentante" value="nombreRepresentante"/><s:param name="refRepresentado" value="refRepresentado"/><s:param name="nombreRepresentado" value="nombreRepresentado"/>Elegir representante o representado</s:a> | <s:a action="volver">Volver</s:a></p>
</body></html>
