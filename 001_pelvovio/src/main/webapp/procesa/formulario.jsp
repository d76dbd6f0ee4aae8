<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Formulario</title></head>
<body>
<h1><s:property value="nombreFormulario"/></h1>
<s:if test="error == 'true' || autenticacion == 'false'"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="guardado == 'true'"><p>Se han guardado los datos del formulario.</p></s:if>
<s:if test="errorAltaAbonado == 'true'"><p>No se ha podido dar de alta a un interesado en el servicio de notificación electrónica.</p></s:if>
<s:form action="finProcesa">
	<s:iterator value="clienteProcesa.formulaHandler.findAllVariablesByCodFormulario(clienteProcesa.proceso.codFormulario)">
		<s:textfield name="clienteProcesa.formulaHandler.variables['%{nombre}']" label="%{nombre}" value="%{valor}" readonly="%{clienteProcesa.formulaHandler.readOnly}"/>
	</s:iterator>
	<s:if test="!clienteProcesa.formulaHandler.readOnly"><s:submit value="Guardar"/></s:if>
</s:form>
<p><a href="<s:property value="actionVolver"/>">Volver</a></p>
</body></html>
