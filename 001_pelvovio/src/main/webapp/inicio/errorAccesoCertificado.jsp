<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Error de acceso con certificado</title></head>
<body>
<h1>No se ha podido acceder con el certificado digital</h1>
<s:if test="codigoResultadoTickets != null"><p class="error">C&oacute;digo de resultado: <s:property value="codigoResultadoTickets"/></p></s:if>
<s:if test="#parameters.motivo[0] == 'login'"><p class="error">No se ha podido validar el usuario del certificado. <s:property value="mensajeError"/></p></s:if>
<s:if test="#parameters.motivo[0] == 'baja'"><p class="error">El usuario est&aacute; dado de baja.</p></s:if>
<s:if test="#parameters.motivo[0] == 'perfil'"><p class="error">El usuario no tiene perfiles en el sistema.</p></s:if>
<p><s:a namespace="/inicio" action="indicarInstalacion">Volver al acceso</s:a></p>
</body></html>
