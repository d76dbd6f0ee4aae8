<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Sistemas de la instancia</title></head>
<body>
<s:if test="jndiTrewa != null && jndiTrewa != '' && jndiTrewa != '-1'">
<p>Sistemas de <s:property value="jndiTrewa"/>:</p>
<s:set var="mapa" value="sistemasSeleccionados"/>
<s:iterator value="#mapa.keySet()" var="clave">
	<label><input type="checkbox" name="sistemasSalida" value="<s:property value="#clave"/>" checked="checked"/> <s:property value="#mapa[#clave]"/></label><br/>
</s:iterator>
<s:set var="mapa" value="sistemas"/>
<s:iterator value="#mapa.keySet()" var="clave">
	<label><input type="checkbox" name="sistemasSalida" value="<s:property value="#clave"/>"/> <s:property value="#mapa[#clave]"/></label><br/>
</s:iterator>
</s:if>
</body></html>
