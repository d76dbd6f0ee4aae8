<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Deshacer</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Deshacer la ultima tramitacion</h2>
<s:if test="archivado"><p>El expediente esta archivado.</p></s:if>
<s:elseif test="primeraFase"><p>El expediente esta en su primera fase: no hay tramitacion que deshacer.</p></s:elseif>
<s:else><s:form action="deshacer" method="post"><s:submit value="Deshacer"/></s:form></s:else>
</body></html>
