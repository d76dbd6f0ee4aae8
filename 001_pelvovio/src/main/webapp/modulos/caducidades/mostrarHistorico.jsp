<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Historico de caducidades</h2>
<s:form action="mostrarModificaciones" method="post">
	<s:hidden name="expedienteActual" value="%{#usu.expediente.refExpediente}"/>
	<s:hidden name="historico" value="true"/>
	<s:textfield name="caducidadActual" label="Caducidad"/>
	<s:submit value="Ver modificaciones"/>
</s:form>
</body></html>
