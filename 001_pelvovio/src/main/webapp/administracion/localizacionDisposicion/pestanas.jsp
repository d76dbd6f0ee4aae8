<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Escritorio de pestañas</title></head>
<body>
<h1>Pestañas del escritorio de <s:property value="#session.objetoInstalacionConfigurar.nombre"/></h1>
<h2>Pestañas configuradas</h2>
<table border="1">
	<tr><th>Orden</th><th>Módulo</th><th></th></tr>
	<s:iterator value="getlistaModulosConfiguradosPestana()">
	<tr><td><s:property value="orden"/></td><td><s:property value="nombreDefModulo"/></td>
		<td><s:if test="orden != '-1'">
		<form action="modificarOrdenModuloPestana.action" method="post">
			<s:hidden name="instalacionSeleccionada" value="%{#session.instalacionConfigurar}"/>
			<s:hidden name="nombrePestana" value="%{nombreDefModulo}"/>
			<s:hidden name="ordenPestanaInicial" value="%{orden}"/>
			Nuevo orden: <s:textfield name="ordenPestana" size="2" value="%{orden}" theme="simple"/>
			<button type="submit">Mover</button>
			<button type="submit" formaction="eliminarModuloPestana.action">Quitar</button>
		</form></s:if></td></tr>
	</s:iterator>
</table>
<h2>Añadir una pestaña</h2>
<form action="insertarModuloPestana.action" method="post">
	<s:hidden name="instalacionSeleccionada" value="%{#session.instalacionConfigurar}"/>
	<p>Módulo: <s:select name="nombrePestana" list="getlistaModulosInstaladosPestana()" listKey="nombre" listValue="nombre" theme="simple"/>
	Orden: <s:textfield name="ordenPestana" size="2" theme="simple"/>
	<button type="submit">Añadir</button></p>
</form>
<p><a href="elegirInstalacionConfigurar.action">Volver</a></p>
</body></html>
