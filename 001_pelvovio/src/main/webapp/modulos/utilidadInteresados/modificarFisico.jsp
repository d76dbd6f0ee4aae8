<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Modificar interesado</title></head>
<body>
<h1>Modificar interesado</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="guardarModificado">
	<s:hidden name="codigoInteresadoMod"/>
	<s:hidden name="numIdentificacionOriginal"/>
	<s:select name="tipoIdentificador" label="Tipo de identificador" list="tiposIdentificadorPersonaFisica" listKey="codigo" listValue="descripcion"/>
	<s:textfield name="numIdentificacion" label="Número de identificación"/>
	<s:textfield name="nombre" label="Nombre"/>
	<s:textfield name="apellido1" label="Primer apellido"/>
	<s:textfield name="apellido2" label="Segundo apellido"/>
	<s:select name="sexo" label="Sexo" list="sexos"/>
	<s:textfield name="fechaNacimiento" label="Fecha de nacimiento (dd/mm/aaaa)"/>
<%@ include file="direccion.jspf" %>
	<s:submit value="Guardar"/>
</s:form>
</body></html>
