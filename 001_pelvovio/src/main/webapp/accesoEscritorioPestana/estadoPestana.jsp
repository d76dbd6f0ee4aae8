<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<div id="estadoPestana">
	<form method="post" action="<s:url namespace="/accesoEscritorioPestana" action="cargarEstadoPestana"/>">
		<label for="faseSeleccionada">Fase</label>
		<select id="faseSeleccionada" name="faseSeleccionada">
		<s:iterator value="fasesActualesDisponibles.keySet()" var="ref">
			<option value="<s:property value="#ref"/>"<s:if test="#ref == fase.refExpedienteFase"> selected="selected"</s:if>><s:property value="fasesActualesDisponibles[#ref]"/></option>
		</s:iterator>
		</select>
		<input type="submit" value="Cambiar de fase"/>
	</form>
	<p>Fase: <s:property value="faseAct.descripcion"/> - Fecha de entrada: <s:property value="fechaEntradaString"/>
	- Transici&oacute;n: <s:property value="transicion"/></p>
</div>
