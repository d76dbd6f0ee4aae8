<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Seleccionar puesto de trabajo</title></head>
<body>
<h1>Seleccionar puesto de trabajo</h1>
<p>El usuario est&aacute; asignado a m&aacute;s de un puesto de trabajo.</p>
<s:set var="puestos" value="listaUsuarios"/>
<form method="post" action="<s:url namespace="/inicio" action="%{accesoCertificado ? 'indicarProcedimientoFirma' : 'indicarProcedimiento'}"/>">
	<label for="usuarioSeleccionado">Puesto de trabajo</label>
	<select id="usuarioSeleccionado" name="usuarioSeleccionado">
	<s:iterator value="#puestos.keySet()" var="clave">
		<option value="<s:property value="#clave"/>"><s:property value="#puestos[#clave]"/></option>
	</s:iterator>
	</select>
	<s:if test="!accesoCertificado">
		<input type="hidden" name="txtDni" value="<s:property value="txtDni"/>"/>
		<input type="hidden" name="txtPassword" value="<s:property value="txtPassword"/>"/>
	</s:if>
	<input type="submit" value="Entrar"/>
</form>
</body></html>
