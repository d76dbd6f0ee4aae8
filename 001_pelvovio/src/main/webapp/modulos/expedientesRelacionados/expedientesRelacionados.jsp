<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expedientes relacionados</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Expedientes relacionados</h2>
<s:iterator value="#{'Padre':relacionadosPadre, 'Hijos':relacionadosHijos, 'Hermanos':relacionadosHermanos}">
	<h3><s:property value="key"/></h3>
	<s:if test="value == null"><p>Ninguno</p></s:if>
	<s:else><ul><s:iterator value="value">
		<li><a href="<s:url action="otroExpediente"><s:param name="codExpediente" value="numeroExpediente"/></s:url>"><s:property value="numeroExpediente"/></a> <s:property value="titulo"/></li>
	</s:iterator></ul></s:else>
</s:iterator>
</body></html>
