<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Seleccionar sistema</title></head>
<body>
<h1>Seleccionar sistema</h1>
<p>Instalaci&oacute;n: <s:property value="#session.instalacionEscogida.nombre"/></p>
<s:if test="error == 'noAutenticado' || #parameters.error[0] == 'noAutenticado'"><p class="error">Debe seleccionar un sistema para identificarse.</p></s:if>
<s:form action="indicarDNI" namespace="/inicio">
	<s:select name="sistema" label="Sistema" list="listaSistemas" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:submit value="Continuar"/>
</s:form>
<p><s:a namespace="/" action="inicio">Cambiar de instalaci&oacute;n</s:a></p>
</body></html>
