<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<div id="bloqueTransicion">
	<s:if test="#parameters.ayuda[0] == 'true'"><p id="ayudaTramita">La instalaci&oacute;n tiene configurada la ayuda a la tramitaci&oacute;n.</p></s:if>
	<p><a href="<s:url value="/modulos/tramitacion/listarTransicionesExpediente.action"/>">Transiciones del expediente</a></p>
</div>
