<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Interesados del expediente</title></head>
<body>
<h1>Interesados del expediente</h1>
<ul>
	<s:iterator value="listaInteresados"><li><s:property value="key"/>: <s:property value="value"/></li></s:iterator>
</ul>
</body></html>
