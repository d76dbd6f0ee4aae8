<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<div id="estadoPestana">
	<s:form action="cargarEstadoPestana" namespace="/accesoEscritorioPestana">
		<s:select name="faseSeleccionada" label="Fase" list="fasesActualesDisponibles" value="fase.refExpedienteFase"/>
		<s:submit value="Cambiar de fase"/>
	</s:form>
	<p>Fase: <s:property value="faseAct.descripcion"/> - Fecha de entrada: <s:property value="fechaEntradaString"/>
	- Transici&oacute;n: <s:property value="transicion"/></p>
</div>
