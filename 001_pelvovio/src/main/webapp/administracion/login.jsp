<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Administraci&oacute;n de la plataforma</title></head>
<body>
<h1>Administraci&oacute;n de la plataforma</h1>
<s:if test="#parameters.error[0] == 'noAutenticado'"><p class="error">Debe identificarse para acceder.</p></s:if>
<s:if test="#parameters.motivo[0] == 'login'"><p class="error">El usuario introducido no existe, la contrase&ntilde;a es incorrecta o no tiene perfil de administraci&oacute;n.</p></s:if>
<s:if test="existeDataSource == 'no'"><p class="error">Imposible conectar con la base de datos del tramitador.</p></s:if>
<s:form action="accederAdministracion" namespace="/administracion">
	<s:textfield name="nif" label="NIF"/>
	<s:password name="strPassword" label="Clave"/>
	<s:if test="activadoMultiTrewa">
		<s:select name="jndiTrewa" label="Tramitador" list="listaJndis" headerKey="-1" headerValue="--"/>
	</s:if>
	<s:submit value="Entrar"/>
</s:form>
</body></html>
