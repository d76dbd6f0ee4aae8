<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Busqueda avanzada</title></head>
<body>
<h1>Busqueda avanzada de expedientes</h1>
<s:if test="errorProcedimiento != null"><p class="error">Debe indicar el procedimiento o algun criterio (<s:property value="errorProcedimiento"/>)</p></s:if>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<s:form action="actualizarFases" namespace="/modulos/buscador" method="post">
	<s:select name="procedimiento" label="Fases del procedimiento" list="procVersion" headerKey="-1" headerValue="Seleccione"/>
	<s:submit value="Ver fases"/>
</s:form>
<s:form action="buscar" namespace="/modulos/buscador" method="post">
	<s:textfield name="generico" label="Texto a buscar"/>
	<s:textfield name="numeroExp" label="Numero de expediente"/>
	<s:textfield name="tituloExp" label="Titulo"/>
	<s:textfield name="observacionesExp" label="Observaciones"/>
	<s:textfield name="otrosDatosExpediente" label="Otros datos"/>
	<s:textfield name="desde" label="Alta desde (dd-mm-aaaa)"/>
	<s:textfield name="hasta" label="Alta hasta (dd-mm-aaaa)"/>
	<s:select name="procedimientoId" label="Procedimiento" list="procVersion" headerKey="-1" headerValue="Todos"/>
	<s:select name="fase" label="Fase" list="fases == null ? {} : fases" listKey="refFase" listValue="descripcion" headerKey="-1" headerValue="Todas"/>
	<s:select name="unidadOrg" label="Unidad organica" list="listaUnidadesOrganica" headerKey="-1" headerValue="Todas"/>
	<s:textfield name="usuariosExp" label="Usuario asignado"/>
	<s:checkbox name="archivadoExp" fieldValue="true" value="true" label="Excluir expedientes archivados"/>
	<s:submit value="Buscar"/>
</s:form>
<s:if test="casillasSeleccionadas.size() > 0">
<p>Casillas seleccionadas:</p>
<ul><s:iterator value="casillasSeleccionadas"><li><s:property value="key"/>: <s:property value="value"/></li></s:iterator></ul>
</s:if>
<s:if test="listaExpedientes != null"><s:include value="/modulos/buscador/listaExpedientes.jsp"/></s:if>
<p>
<a href="<s:url action="buscarUsuarios" namespace="/modulos/buscador"/>">Buscar usuarios</a> |
<a href="<s:url action="irABuscadorGenerico" namespace="/modulos/buscador"/>">Busqueda simple</a>
</p>
</body></html>
