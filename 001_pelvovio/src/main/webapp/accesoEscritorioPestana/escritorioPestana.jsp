<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expediente <s:property value="numeroExpediente"/></title></head>
<body>
<jsp:include page="/menuInicio/cabecera.jsp"/>
<table id="cabeceraExpediente">
	<tr><th>Expediente</th><td><s:property value="numeroExpediente"/></td></tr>
	<tr><th>Procedimiento</th><td><s:property value="procedimiento"/></td></tr>
	<tr><th>Fase actual</th><td><s:property value="faseActual"/></td></tr>
	<tr><th>Organismo</th><td><s:property value="organismo"/></td></tr>
	<tr><th>Fecha de alta</th><td><s:property value="fechaAlta"/></td></tr>
	<tr><th>Registro</th><td><s:property value="numeroRegistro"/> <s:property value="fechaRegistro"/></td></tr>
	<tr><th>Reservado por</th><td><s:property value="nombreUsuarioBloqueo"/> <s:property value="tipoBloqueo"/></td></tr>
	<s:if test="estaCaducado"><tr><th>Caducado</th><td>S&iacute;</td></tr></s:if>
</table>
<ul id="pestanas">
<s:iterator value="listaDefModulosPestana">
	<li><s:a namespace="/accesoEscritorioPestana" action="cargarPestanas"><s:param name="indicePestana" value="orden"/><s:property value="titulo"/></s:a></li>
</s:iterator>
<s:if test="utilidadesPestana"><li><s:a namespace="/modulos/funciones" action="mostrarFunciones">Utilidades</s:a></li></s:if>
</ul>
<p><s:a namespace="/accesoEscritorioPestana" action="cargarEstadoPestana">Fases del expediente</s:a>
| <s:a namespace="/accesoEscritorioPestana" action="cargarBloqueTransicion">Tramitar</s:a>
| <s:a namespace="/accesoEscritorioPestana" action="eliminarReservaExpediente"><s:param name="tokenUsuario" value="%{#session.tokenUsuario}"/>Salir del expediente</s:a></p>
</body></html>
