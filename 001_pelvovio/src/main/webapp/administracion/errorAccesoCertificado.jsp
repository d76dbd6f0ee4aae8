<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Error de acceso con certificado</title></head>
<body>
<h1>No se ha podido acceder a la administraci&oacute;n con el certificado digital</h1>
<s:if test="codigoResultadoTickets != null"><p class="error">C&oacute;digo de resultado: <s:property value="codigoResultadoTickets"/></p></s:if>
<s:if test="#parameters.motivo[0] == 'login'"><p class="error">El usuario del certificado no existe o no tiene perfil de administraci&oacute;n.</p></s:if>
<p><s:a namespace="/administracion" action="inicioAdministracion">Volver al acceso</s:a></p>
</body></html>
