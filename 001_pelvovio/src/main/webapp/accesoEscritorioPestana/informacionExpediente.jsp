<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<table id="informacionExpediente">
	<tr><th>Procedimiento</th><td><s:property value="procedimiento"/></td></tr>
	<tr><th>Organismo</th><td><s:property value="organismo"/></td></tr>
	<tr><th>Registro</th><td><s:property value="numeroRegistro"/> <s:property value="fechaRegistro"/></td></tr>
</table>
