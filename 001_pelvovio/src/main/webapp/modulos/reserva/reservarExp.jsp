<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Reserva</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Reserva del expediente</h2>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<s:else><p>Operacion realizada. Reservado por: <s:property value="#usu.faseActual.usuarioBloqueo"/></p></s:else>
<p><a href="<s:url action="entradaReservaExp"/>">Volver a la reserva</a></p>
</body></html>
