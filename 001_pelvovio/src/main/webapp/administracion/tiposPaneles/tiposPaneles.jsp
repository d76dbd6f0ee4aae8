<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tipos de paneles</title></head>
<body>
<h1>Tipos de paneles por procedimiento</h1>
<s:actionmessage/><s:actionerror/>
<form action="mostrarSistemas.action" method="post">
	<p>Instalación: <s:select name="instalacionEscogidaCodigo" list="instalaciones" listKey="nombre" listValue="nombre" headerKey="-1" headerValue="Seleccione..." theme="simple"/>
	<button type="submit">Ver sistemas</button></p>
</form>
<s:if test="instalacionEscogida != null">
<form action="mostrarProcedimientos.action" method="post">
	<input type="hidden" name="instalacionEscogidaCodigo" value="<s:property value="instalacionEscogidaCodigo"/>"/>
	<p>Sistema: <s:select name="sistemaEscogidoCodigo" list="sistemas" listKey="id" listValue="codigo" headerKey="-1" headerValue="Seleccione..." theme="simple"/>
	<button type="submit">Ver procedimientos</button></p>
</form>
</s:if>
<s:if test="sistemaEscogido != null">
<form action="mostrarTiposPaneles.action" method="post">
	<input type="hidden" name="instalacionEscogidaCodigo" value="<s:property value="instalacionEscogidaCodigo"/>"/>
	<input type="hidden" name="sistemaEscogidoCodigo" value="<s:property value="sistemaEscogidoCodigo"/>"/>
	<p>Procedimiento: <s:select name="procedimientoEscogidoCodigo" list="procedimientos" listKey="refProcedimiento" listValue="descripcion" headerKey="-1" headerValue="Seleccione..." theme="simple"/>
	<button type="submit">Ver paneles</button></p>
</form>
</s:if>
<s:if test="tipoPanel != null">
<form action="guardarTipoPanel.action" method="post">
	<input type="hidden" name="instalacionEscogidaCodigo" value="<s:property value="instalacionEscogidaCodigo"/>"/>
	<input type="hidden" name="sistemaEscogidoCodigo" value="<s:property value="sistemaEscogidoCodigo"/>"/>
	<input type="hidden" name="procedimientoEscogidoCodigo" value="<s:property value="procedimientoEscogidoCodigo"/>"/>
	<p>Oeste: <s:select name="tipoPanelOeste" list="{'V','S'}" theme="simple"/>
	Centro: <s:select name="tipoPanelCentro" list="{'V','S'}" theme="simple"/>
	Este: <s:select name="tipoPanelEste" list="{'V','S'}" theme="simple"/></p>
	<button type="submit">Guardar</button>
</form>
</s:if>
<p><s:a action="salir">Salir</s:a></p>
</body></html>
