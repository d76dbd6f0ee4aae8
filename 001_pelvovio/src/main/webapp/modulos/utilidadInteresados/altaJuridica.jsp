<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Alta de persona jurídica</title></head>
<body>
<h1>Alta de persona jurídica</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="guardarInteresadoJuridico">
	<s:hidden name="tipoInteresado" value="juridica"/>
	<s:select name="tipoIdentificadorEmp" label="Tipo de identificador" list="tiposIdentificadorPersonaJuridica" listKey="codigo" listValue="descripcion"/>
	<s:textfield name="identificacionEmp" label="Identificador de la entidad"/>
	<s:textfield name="razonSocial" label="Razón social"/>
	<s:select name="razonInteres" label="Razón de interés" list="razonesInteres" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:select name="notificacionTelematica" label="Medio de notificación" list="mediosNotificacion"/>
<%@ include file="direccion.jspf" %>
	<s:submit value="Guardar"/>
</s:form>
<h2>Representantes</h2>
<ul>
	<s:iterator value="#session.mapaIntRepre"><li><s:property value="key"/>
		<s:a action="cargarRepresentante"><s:param name="nombreRepresentante" value="key"/>Quitar</s:a></li></s:iterator>
</ul>
<s:form action="buscarInteresadoRepresentante">
	<s:textfield name="numIdentificacionBuscado" label="Identificador"/>
	<s:textfield name="nombreBuscado" label="Nombre"/>
	<s:textfield name="apellido1Buscado" label="Primer apellido"/>
	<s:submit value="Buscar representante"/>
</s:form>
<p><s:a action="altaRepresentante">Nuevo representante</s:a></p>
</body></html>
