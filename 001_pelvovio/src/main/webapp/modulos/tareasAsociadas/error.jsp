<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tareas asociadas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<p class="error">Se ha producido un error en el borrado de la tarea <s:property value="idTarea"/>.</p>
<p><a href="<s:url action="listarTareasExpediente"/>">Volver a las tareas</a></p>
</body></html>
