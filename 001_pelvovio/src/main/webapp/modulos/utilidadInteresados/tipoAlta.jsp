<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tipo de interesado</title></head>
<body>
<h1>Tipo de interesado</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="mostrarTipoAltaInteresado">
	<s:select name="tipoInteresado" label="Tipo de interesado" list="tiposInteresado"/>
	<s:submit value="Continuar"/>
</s:form>
<p><s:a action="buscarInteresado">Buscar un interesado ya dado de alta</s:a></p>
</body></html>
