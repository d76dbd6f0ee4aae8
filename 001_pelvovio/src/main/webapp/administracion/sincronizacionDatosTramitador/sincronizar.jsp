<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Sincronización con el tramitador</title></head>
<body>
<h1>Sincronización con el tramitador</h1>
<p>Sincroniza los sistemas, procedimientos, fases y perfiles de la plataforma con los del tramitador.</p>
<form action="sincronizarDatos.action" method="post">
	<s:if test="habilitarJndi">
	<p>Instancia del tramitador: <s:select name="jndiTrewa" list="listaJndis" theme="simple"/></p>
	</s:if>
	<button type="submit">Sincronizar</button>
</form>
</body></html>
