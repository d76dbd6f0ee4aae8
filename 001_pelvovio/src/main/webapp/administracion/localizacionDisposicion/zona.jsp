<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Módulos de la zona</title></head>
<body>
<s:set var="zona" value="#parameters.zona[0]"/>
<s:if test='#zona == "1"'><s:set var="nombreZona" value="'Norte'"/><s:set var="modulos" value="listaModulosEscogidosNorte"/><s:set var="alta" value="'altaConfiguracionNorte'"/></s:if>
<s:elseif test='#zona == "2"'><s:set var="nombreZona" value="'Sur'"/><s:set var="modulos" value="listaModulosEscogidosSur"/><s:set var="alta" value="'altaConfiguracionSur'"/></s:elseif>
<s:elseif test='#zona == "3"'><s:set var="nombreZona" value="'Este'"/><s:set var="modulos" value="listaModulosEscogidosEste"/><s:set var="alta" value="'altaConfiguracionEste'"/></s:elseif>
<s:elseif test='#zona == "4"'><s:set var="nombreZona" value="'Oeste'"/><s:set var="modulos" value="listaModulosEscogidosOeste"/><s:set var="alta" value="'altaConfiguracionOeste'"/></s:elseif>
<s:else><s:set var="nombreZona" value="'Centro'"/><s:set var="modulos" value="listaModulosEscogidosCentro"/><s:set var="alta" value="'altaConfiguracionCentro'"/></s:else>
<h1>Módulos de la zona <s:property value="#nombreZona"/></h1>
<table border="1">
	<tr><th>Módulo</th><th>Alto</th><th>Ancho</th><th>Posición</th><th>Visible</th><th></th></tr>
	<s:iterator value="#modulos">
	<tr><td><s:property value="definicion.nombre"/></td><td><s:property value="alto"/></td><td><s:property value="ancho"/></td>
		<td><s:property value="posicion"/></td><td><s:property value="esVisible"/></td>
		<td><s:url var="urlParametros" action="confParametrosModulo"><s:param name="idModuloConfigurar" value="id"/><s:param name="zona" value="#zona"/></s:url>
			<s:url var="urlQuitar" action="removeNuevoModuloAListaSeleccionados"><s:param name="id" value="id"/><s:param name="zona" value="#zona"/></s:url>
			<s:a href="%{urlParametros}">Parámetros</s:a> <s:a href="%{urlQuitar}">Quitar</s:a></td></tr>
	</s:iterator>
</table>
<s:url var="urlAlta" action="%{#alta}"><s:param name="zona" value="#zona"/></s:url>
<p><s:a href="%{urlAlta}">Añadir un módulo</s:a> <a href="elegirInstalacionConfigurar.action">Instalaciones</a></p>
</body></html>
