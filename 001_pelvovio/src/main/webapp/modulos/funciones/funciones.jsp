<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<div id="funciones">
	<p>Usuario: <s:property value="nombreUsuario"/>
	<s:if test="nombreUsuarioBloqueo != null && nombreUsuarioBloqueo != ''"> - Expediente reservado por: <s:property value="nombreUsuarioBloqueo"/></s:if></p>
	<ul>
	<s:iterator value="modulosFunciones">
		<li><a href="<s:property value="definicion.url"/>"><s:property value="definicion.titulo"/></a></li>
	</s:iterator>
	</ul>
</div>
