<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Reconstruir índice</title></head>
<body>
<h1>Reconstrucción del índice de búsqueda</h1>
<p>No hay ninguna reconstrucción en curso.</p>
<form action="reconstruir.action" method="post">
	<s:if test="habilitarJndi">
		<p>Tramitador: <s:select name="jndiTrewa" list="listaJndis" theme="simple"/></p>
	</s:if>
	<button type="submit">Reconstruir el índice</button>
</form>
</body></html>
