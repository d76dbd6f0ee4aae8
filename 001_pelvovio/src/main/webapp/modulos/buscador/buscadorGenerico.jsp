<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Buscador</title></head>
<body>
<h1>Buscador de expedientes</h1>
<s:if test="refExpedienteCreado != null"><p>Expediente creado: <s:property value="refExpedienteCreado"/></p></s:if>
<s:if test="codError != null || error != null"><p class="error"><s:property value="codError"/> <s:property value="error"/></p></s:if>
<s:if test="errorProcedimiento != null"><p class="error">Debe indicar el procedimiento (<s:property value="errorProcedimiento"/>)</p></s:if>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<s:form action="buscar" namespace="/modulos/buscador" method="post">
	<s:textfield name="generico" label="Texto a buscar"/>
	<s:select name="procedimientoId" label="Procedimiento" list="procVersion" headerKey="-1" headerValue="Todos"/>
	<s:checkbox name="archivadoExp" fieldValue="true" value="true" label="Excluir expedientes archivados"/>
	<s:submit value="Buscar"/>
</s:form>
<s:if test="listaExpedientes != null"><s:include value="/modulos/buscador/listaExpedientes.jsp"/></s:if>
<p><a href="<s:url action="irBusquedaExpandida" namespace="/modulos/buscador"/>">Busqueda avanzada</a></p>
</body></html>
