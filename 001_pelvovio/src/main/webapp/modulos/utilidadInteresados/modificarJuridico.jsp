<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Modificar persona jurídica</title></head>
<body>
<h1>Modificar persona jurídica</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="guardarInteresadoModificadoJuridico">
	<s:hidden name="codigoInteresadoMod"/>
	<s:hidden name="numIdentificacionOriginal"/>
	<s:hidden name="numIdentificacion"/>
	<s:select name="tipoIdentificadorEmp" label="Tipo de identificador" list="tiposIdentificadorPersonaJuridica" listKey="codigo" listValue="descripcion"/>
	<s:textfield name="identificacionEmp" label="Identificador de la entidad"/>
	<s:textfield name="razonSocial" label="Razón social"/>
<%@ include file="direccion.jspf" %>
	<s:submit value="Guardar"/>
</s:form>
<h2>Representantes</h2>
<ul><s:iterator value="#session.mapaIntRepre"><li><s:property value="key"/></li></s:iterator></ul>
</body></html>
