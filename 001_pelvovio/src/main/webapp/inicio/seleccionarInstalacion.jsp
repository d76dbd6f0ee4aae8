<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Seleccionar instalaci&oacute;n</title></head>
<body>
<h1>Seleccionar instalaci&oacute;n</h1>
<s:if test="#parameters.error[0] == 'noAutenticado'"><p class="error">Debe identificarse para acceder.</p></s:if>
<s:if test="#parameters.motivo[0] == 'instalacion'"><p class="error">La instalaci&oacute;n indicada no existe.</p></s:if>
<s:form action="indicarSistema" namespace="/inicio">
	<s:select name="instalacionEscogida" label="Instalación" list="instalaciones" listKey="nombre" listValue="descripcion"/>
	<s:submit value="Continuar"/>
</s:form>
</body></html>
