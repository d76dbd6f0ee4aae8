<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Alta de persona física extranjera</title></head>
<body>
<h1>Alta de persona física extranjera</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="guardarInteresadoExtranjero">
	<s:hidden name="tipoInteresado" value="extranjera"/>
	<s:select name="tipoIdentificador" label="Tipo de identificador" list="tiposIdentificadorPersonaFisica" listKey="codigo" listValue="descripcion"/>
	<s:textfield name="numIdentificacion" label="Número de identificación"/>
	<s:textfield name="nombre" label="Nombre"/>
	<s:textfield name="apellido1" label="Primer apellido"/>
	<s:textfield name="apellido2" label="Segundo apellido"/>
	<s:select name="sexo" label="Sexo" list="sexos"/>
	<s:textfield name="fechaNacimiento" label="Fecha de nacimiento (dd/mm/aaaa)"/>
	<s:select name="razonInteres" label="Razón de interés" list="razonesInteres" listKey="codigo" listValue="descripcion" headerKey="" headerValue="--"/>
	<s:select name="notificacionTelematica" label="Medio de notificación" list="mediosNotificacion"/>
	<s:select name="pais" label="País" list="listaPaises" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:textfield name="ciudad" label="Ciudad"/>
	<s:textfield name="region" label="Región"/>
<%@ include file="direccion.jspf" %>
	<s:submit value="Guardar"/>
</s:form>
</body></html>
