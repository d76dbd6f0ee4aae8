<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos de contacto en el expediente</title></head>
<body>
<h1>Datos de contacto en el expediente</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="modificarDatosContactoInteresadoExpediente">
	<s:hidden name="codigoInteresadoAnd"/>
	<s:hidden name="refContacto"/>
	<s:hidden name="selectRazonInteres"/>
	<s:if test="extranjera">
		<s:textfield name="ciudad" label="Ciudad"/>
		<s:textfield name="region" label="Región"/>
	</s:if>
	<s:select name="notificacionTelematica" label="Medio de notificación" list="{'ORDINARIO','TELEMATICO'}"/>
<%@ include file="direccion.jspf" %>
	<s:submit value="Guardar"/>
</s:form>
<p><s:a action="mostrarTablaInteresados">Volver</s:a></p>
</body></html>
