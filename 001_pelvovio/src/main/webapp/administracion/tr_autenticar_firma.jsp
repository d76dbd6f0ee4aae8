<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Administraci&oacute;n de la plataforma</title></head>
<body>
<h1>Administraci&oacute;n de la plataforma</h1>
<s:if test="#parameters.error[0] == 'noAutenticado'"><p class="error">Debe identificarse para acceder.</p></s:if>
<p><a href="<s:url value="/SolicitarTicket"><s:param name="admin">true</s:param></s:url>">Acceder con certificado digital</a></p>
</body></html>
