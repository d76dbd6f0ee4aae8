<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Eliminar expediente del índice</title></head>
<body>
<h1>Eliminar un expediente del índice de búsqueda</h1>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<form action="eliminar.action" method="post">
	<p>Número de expediente: <s:textfield name="numero" theme="simple"/></p>
	<button type="submit">Eliminar</button>
</form>
</body></html>
