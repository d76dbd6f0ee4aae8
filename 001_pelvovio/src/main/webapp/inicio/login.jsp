<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Acceso al escritorio de tramitaci&oacute;n</title></head>
<body>
<h1>Acceso al escritorio de tramitaci&oacute;n</h1>
<p>Instalaci&oacute;n: <s:property value="#session.instalacionEscogida.nombre"/> - Sistema: <s:property value="#session.definicionSistema.descripcion"/></p>
<s:if test="#parameters.error[0] == 'noAutenticado'"><p class="error">Debe identificarse para acceder.</p></s:if>
<s:if test="#parameters.motivo[0] == 'login'"><p class="error">No se ha podido validar el usuario: NIF o clave incorrectos. <s:property value="mensajeError"/></p></s:if>
<s:if test="#parameters.motivo[0] == 'baja'"><p class="error">El usuario est&aacute; dado de baja.</p></s:if>
<s:if test="#parameters.motivo[0] == 'perfil'"><p class="error">El usuario no tiene perfiles en el sistema.</p></s:if>
<s:fielderror/>
<s:form action="indicarProcedimiento" namespace="/inicio">
	<s:textfield name="txtDni" label="NIF"/>
	<s:password name="txtPassword" label="Clave"/>
	<s:submit value="Entrar"/>
</s:form>
<p><s:a namespace="/inicio" action="indicarFirma">Acceder con certificado digital</s:a></p>
<p><s:a namespace="/" action="inicio">Cambiar de instalaci&oacute;n</s:a></p>
</body></html>
