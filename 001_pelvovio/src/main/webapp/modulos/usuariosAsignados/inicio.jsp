<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Usuarios asignados</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Usuarios asignados al expediente</h2>
<table>
	<tr><th>Usuario</th><th>Tipo</th><th>Razon</th><th>Alta</th><th></th></tr>
<s:iterator value="usuariosAsignados">
	<tr><td><s:property value="usuario.nombre"/> <s:property value="usuario.apellido1"/> (<s:property value="identificador"/>)</td>
	<td><s:property value="tipo"/></td><td><s:property value="razonAsignacion"/></td><td><s:date name="fechaAlta" format="dd/MM/yyyy"/></td>
	<td><a href="<s:url action="eliminarUsuario"><s:param name="identificador" value="identificador"/></s:url>">quitar</a></td></tr>
</s:iterator>
</table>
<p><a href="<s:url action="nuevoUsuarioAsignar"/>">Asignar un usuario</a></p>
</body></html>
