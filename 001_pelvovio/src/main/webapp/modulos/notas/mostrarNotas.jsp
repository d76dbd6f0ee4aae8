<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Notas</h2>
<s:if test="error == 'radio'"><p class="error">Seleccione una nota.</p></s:if>
<s:if test="error == 'usuario'"><p class="error">La nota la escribio otro usuario.</p></s:if>
<table>
<s:iterator value="notasAmostrar">
	<tr><td><s:property value="fecha"/></td><td><s:property value="usuario"/></td><td><s:property value="textoNota"/></td></tr>
</s:iterator>
<s:iterator value="notas">
	<tr><td><s:property value="dia"/>/<s:property value="mes"/>/<s:property value="anyo"/></td><td><s:property value="usuarioNota"/></td><td><s:property value="textoNota"/></td></tr>
</s:iterator>
</table>
<p><a href="<s:url action="accesoNotas"/>">Volver a las notas</a></p>
</body></html>
