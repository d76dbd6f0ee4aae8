<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Noticias</title></head>
<body>
<h1>Noticias</h1>
<s:if test="error == 'radio'"><p class="error">Debe seleccionar una noticia</p></s:if>
<s:form action="realizarAccion" namespace="/modulos/noticias" method="post">
<table border="1">
<tr><th></th><th>Titular</th><th>Entradilla</th></tr>
<s:iterator value="listadoNoticias">
<tr>
	<td><input type="radio" name="noticiaSeleccionada" value="<s:property value="id"/>"/></td>
	<td><s:property value="titularNoticia"/></td>
	<td><s:property value="entradillaNoticia"/></td>
</tr>
</s:iterator>
</table>
<s:submit name="btnDetalle" value="Ver detalle"/>
</s:form>
</body></html>
