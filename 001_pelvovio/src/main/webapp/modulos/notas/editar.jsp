<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Nota del <s:property value="fechaAMostrar"/> (<s:property value="usuarioNota"/>)</h2>
<s:form action="editarNota" method="post">
	<s:hidden name="notaSeleccionada"/>
	<s:textarea name="texto" label="Nota"/>
	<s:submit name="btnEditar" value="Guardar"/>
</s:form>
</body></html>
