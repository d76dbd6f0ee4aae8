<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Medio de notificación</title></head>
<body>
<h1>Medio de notificación</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="modificarMedioNotifica">
	<s:hidden name="codigoInteresadoMod"/>
	<s:select name="medioNotificacion" label="Notificación telemática" list="#{'S':'Sí','N':'No'}" value="%{medioNot ? 'S' : 'N'}"/>
	<s:submit value="Guardar"/>
</s:form>
</body></html>
