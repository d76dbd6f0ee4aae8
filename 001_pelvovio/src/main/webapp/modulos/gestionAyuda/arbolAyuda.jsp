<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Ayuda</title></head>
<body>
<h1><s:property value="#session['tree.model'].root.name"/></h1>
<ul>
<s:iterator value="#session['tree.model'].root.children" var="tema">
<li><a href="<s:url action="mostrarDescripcionNodo" namespace="/modulos/gestionAyuda"><s:param name="selTema" value="#tema.id"/></s:url>"><s:property value="#tema.name"/></a>
	<s:if test="#session['tree.model'].isExpanded(#tema.id)">
	<ul><s:iterator value="#tema.children" var="ayuda">
	<li><a href="<s:url action="mostrarDescripcionNodo" namespace="/modulos/gestionAyuda"><s:param name="selTema" value="#ayuda.id"/></s:url>"><s:property value="#ayuda.name"/></a></li>
	</s:iterator></ul>
	</s:if>
	<s:else><a href="<s:url action="construirArbolAyuda" namespace="/modulos/gestionAyuda"><s:param name="temaSel" value="#tema.id"/></s:url>">[+]</a></s:else>
</li>
</s:iterator>
</ul>
<p><a href="<s:url action="iniciarAyuda" namespace="/modulos/gestionAyuda"/>">Buscar en la ayuda</a></p>
</body></html>
