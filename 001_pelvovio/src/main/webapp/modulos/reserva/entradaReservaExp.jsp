<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Reserva</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Reserva del expediente</h2>
<s:if test="nombreUsuarioBloqueo == null"><p>El expediente no esta reservado.</p></s:if>
<s:else><p>Reservado por <s:property value="nombreUsuarioBloqueo"/>.</p></s:else>
<s:form action="reservarExp" method="post">
	<s:radio name="optSeleccion" label="Operacion" list="#{'0':'Reservar el expediente', '1':'Reservar la fase actual', '2':'Anular la reserva'}"/>
	<s:submit value="Aceptar"/>
</s:form>
<p><a href="<s:url action="reservarExpOtroUsuario"/>">Reservar para otro usuario</a></p>
</body></html>
