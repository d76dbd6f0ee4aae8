<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Formulario de la tarea</title></head>
<body>
<h1>Formulario de la tarea</h1>
<p>Tarea <s:property value="nombreTarea"/>, formulario <s:property value="numeroFormulario"/></p>
<s:if test="error == 'true' || autenticacion == 'false'"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="guardado == 'true'"><p>Se han guardado los datos del formulario.</p></s:if>
<s:form action="finProcesaTarea">
	<s:iterator value="clienteProcesa.formulaHandler.findAllVariablesByCodFormulario(clienteProcesa.proceso.codFormulario)">
		<s:textfield name="clienteProcesa.formulaHandler.variables['%{nombre}']" label="%{nombre}" value="%{valor}"/>
	</s:iterator>
	<s:submit value="Guardar"/>
</s:form>
</body></html>
