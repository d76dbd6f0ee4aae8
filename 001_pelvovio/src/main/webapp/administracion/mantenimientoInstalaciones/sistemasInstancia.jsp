<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Sistemas de la instancia</title></head>
<body>
<s:if test="jndiTrewa != null && jndiTrewa != '' && jndiTrewa != '-1'">
<p>Sistemas de <s:property value="jndiTrewa"/>:</p>
<s:iterator value="sistemasSeleccionados">
	<label><input type="checkbox" name="sistemasSalida" value="<s:property value="key"/>" checked="checked"/> <s:property value="value"/></label><br/>
</s:iterator>
<s:iterator value="sistemas">
	<label><input type="checkbox" name="sistemasSalida" value="<s:property value="key"/>"/> <s:property value="value"/></label><br/>
</s:iterator>
</s:if>
</body></html>
