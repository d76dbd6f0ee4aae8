<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Eliminar la nota del <s:property value="fechaAMostrar"/> (<s:property value="usuarioNota"/>)</h2>
<p><s:property value="texto"/></p>
<s:form action="eliminarNota" method="post">
	<s:hidden name="notaSeleccionada"/>
	<s:submit name="btnEliminar" value="Eliminar"/>
</s:form>
</body></html>
