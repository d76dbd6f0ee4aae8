<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Añadir el interesado al expediente</title></head>
<body>
<h1>Añadir el interesado al expediente</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="insertarInteresado">
	<s:hidden name="codigoInteresadoAnd" value="%{codigoInteresadoAnd != null ? codigoInteresadoAnd : idInteresado}"/>
	<s:select name="selectRazonInteres" label="Razón de interés" list="razonesInteres" listKey="codigo" listValue="descripcion" value="%{selectRazonInteres != null ? selectRazonInteres : razonInteres}"/>
	<s:select name="infoEspecifica" label="Otros datos de contacto para este expediente" list="{'NO','SI'}" headerKey="-" headerValue="--"/>
	<s:select name="notificacionTelematica" label="Medio de notificación" list="mediosNotificacion"/>
	<s:select name="notificacionTelematicaRepre" label="Medio de notificación de sus representantes" list="mediosNotificacion"/>
	<s:if test="extranjera">
		<s:textfield name="ciudad" label="Ciudad"/>
		<s:textfield name="region" label="Región"/>
	</s:if>
<%@ include file="direccion.jspf" %>
	<s:submit value="Añadir"/>
</s:form>
</body></html>
