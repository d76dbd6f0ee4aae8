<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tareas asociadas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Borrado de los datos de la tarea <s:property value="nombreTarea"/></h2>
<s:form action="eliminatarea" method="post">
	<s:hidden name="idTarea"/>
	<s:submit value="Eliminar la tarea"/>
</s:form>
</body></html>
