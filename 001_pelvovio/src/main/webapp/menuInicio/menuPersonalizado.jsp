<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Escritorio de tramitaci&oacute;n</title></head>
<body>
<jsp:include page="/menuInicio/cabecera.jsp"/>
<h1><s:property value="menu.titulo"/></h1>
<ul id="menu">
<s:iterator value="itemSistema">
	<s:if test="url != null"><li><a href="<s:property value="url"/>"><s:property value="titulo"/></a></li></s:if>
	<s:else><li><s:a namespace="/inicio" action="crearMenuList"><s:param name="invalidarSession">false</s:param><s:param name="idSeccion" value="id"/><s:property value="titulo"/></s:a></li></s:else>
</s:iterator>
</ul>
<div id="modulosInicio">
	<s:if test="urlActionModulo1 != null && urlActionModulo1 != ''">
		<p id="modulo1"><a href="<s:url namespace="%{nameSpace1}" action="%{urlActionModulo1}"/>"><s:property value="nameSpace1"/>/<s:property value="urlActionModulo1"/></a></p>
	</s:if>
	<s:if test="urlActionModulo2 != null && urlActionModulo2 != ''">
		<p id="modulo2"><a href="<s:url namespace="%{nameSpace2}" action="%{urlActionModulo2}"/>"><s:property value="nameSpace2"/>/<s:property value="urlActionModulo2"/></a></p>
	</s:if>
</div>
</body></html>
