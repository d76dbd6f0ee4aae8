<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Evolucion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Arbol de la evolucion</h2>
<s:set var="raiz" value="#session['tree.model'].root"/>
<p><s:property value="#raiz.name" escapeHtml="false"/></p>
<ul><s:iterator value="#raiz.children" var="n1"><li><s:property value="#n1.name" escapeHtml="false"/>
	<ul><s:iterator value="#n1.children" var="n2"><li><s:property value="#n2.name" escapeHtml="false"/>
		<ul><s:iterator value="#n2.children" var="n3"><li><s:property value="#n3.name" escapeHtml="false"/>
			<ul><s:iterator value="#n3.children" var="n4"><li><s:property value="#n4.name" escapeHtml="false"/></li></s:iterator></ul>
		</li></s:iterator></ul>
	</li></s:iterator></ul>
</li></s:iterator></ul>
</body></html>
