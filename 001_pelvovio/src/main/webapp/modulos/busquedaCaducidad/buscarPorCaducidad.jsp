<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expedientes por caducidad</title></head>
<body>
<h1>Expedientes por caducidad</h1>
<s:form action="mostrarResultadosCaducidad" namespace="/modulos/busquedaCaducidad" method="post">
	<s:select name="modo" label="Expedientes" list="#{'01':'Pendientes asignados a mi', '02':'Todos'}"/>
	<s:textfield name="dias" label="Caducan en los proximos dias (0: sin limite)"/>
	<s:checkbox name="caducados" label="Caducados"/>
	<s:submit value="Buscar"/>
</s:form>
</body></html>
