<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Eliminar expediente del índice</title></head>
<body>
<h1>Eliminar un expediente del índice de búsqueda</h1>
<p class="mensaje">El expediente <s:property value="numero"/> se ha eliminado del índice.</p>
<p><a href="irAEliminarExpediente.action">Eliminar otro expediente</a></p>
</body></html>
