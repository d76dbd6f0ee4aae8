<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Parámetro de configuración</title></head>
<body>
<h1><s:if test="edicion == 'true'">Modificar parámetro</s:if><s:else>Nuevo parámetro</s:else></h1>
<s:fielderror/>
<form action="altaNuevoParametro.action" method="post">
	<s:hidden name="edicion"/>
	<s:hidden name="idParametroSeleccionado"/>
	<s:hidden name="nombreEdicionParametro"/>
	<s:hidden name="selEdicionAmbito"/>
	<s:hidden name="selEdicionSistema"/>
	<s:hidden name="selEdicionProcedimiento"/>
	<p>Nombre: <s:textfield name="nombreNuevoParametro" theme="simple"/></p>
	<p>Valor: <s:textfield name="valorNuevoParametro" size="80" theme="simple"/></p>
	<p>Ámbito: <s:select name="selNuevoAmbito" list="ambitos" theme="simple"/></p>
	<p>Sistema: <s:action name="mostrarSistemas" executeResult="true"><s:param name="selAmbito">1</s:param><s:param name="selSistema" value="selSistema"/></s:action></p>
	<p>Procedimiento: <s:select name="selProcedimiento" list="listaProcedimientos" headerKey="-1" headerValue="" theme="simple"/></p>
	<button type="submit">Guardar</button>
</form>
<p><a href="inicioDatosParametricos.action?obtenerSesion=true">Volver</a></p>
</body></html>
