<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Editor de parrafos</title></head>
<body>
<h1>Editor de parrafos: <s:property value="#session.docExp.TIPODOC.NOMBRE"/> (<s:property value="#session.docExp.NOMBREFICHERO"/>)</h1>
<s:form action="cargarEditor">
	<s:hidden name="accion" value="cargarEditor"/>
	<s:submit value="Abrir el editor"/>
</s:form>
</body></html>
