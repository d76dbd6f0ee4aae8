<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Compulsar documento</title></head>
<body>
<h1>Documento <s:property value="refdoc"/> incorporado</h1>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="iniciarCompulsa"><s:param name="refdoc" value="refdoc"/></s:url>">Compulsar el documento</a></p>
</body></html>
