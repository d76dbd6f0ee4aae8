<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Fases</title></head>
<body>
<s:form action="actualizarFases" namespace="/modulos/buscador" method="post">
	<s:select name="procedimiento" label="Procedimiento" list="procVersion" headerKey="-1" headerValue="Seleccione"/>
	<s:submit value="Ver fases"/>
</s:form>
<s:if test="fases != null">
<ul><s:iterator value="fases"><li><s:property value="refFase"/>: <s:property value="descripcion"/></li></s:iterator></ul>
</s:if>
</body></html>
