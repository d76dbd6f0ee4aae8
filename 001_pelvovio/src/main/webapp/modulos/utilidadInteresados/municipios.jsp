<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Municipios de la provincia</title></head>
<body>
<h1>Municipios de la provincia</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<ul><s:iterator value="municipios"><li><s:property value="codigo"/> <s:property value="descripcion"/></li></s:iterator></ul>
</body></html>
