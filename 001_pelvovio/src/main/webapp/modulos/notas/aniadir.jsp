<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Nueva nota del <s:property value="fechaAMostrar"/></h2>
<s:form action="aniadirNota" method="post">
	<s:hidden name="dia"/><s:hidden name="mes"/><s:hidden name="anyo"/>
	<s:textarea name="texto" label="Nota"/>
	<s:submit name="btnAniadir" value="Anadir"/>
</s:form>
</body></html>
