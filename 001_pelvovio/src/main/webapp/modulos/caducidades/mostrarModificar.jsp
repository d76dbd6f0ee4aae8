<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Modificar la caducidad <s:property value="caducidadActual"/></h2>
<s:form action="modificarFecha" method="post">
	<s:hidden name="caducidadActual"/>
	<s:textfield name="nuevaFecha" label="Nueva fecha limite (dd/mm/aaaa)"/>
	<s:submit value="Cambiar la fecha"/>
</s:form>
<s:form action="ampliarReducir" method="post">
	<s:hidden name="caducidadActual"/>
	<s:radio name="ampRed" label="Operacion" list="#{'A':'Ampliar', 'R':'Reducir'}"/>
	<s:textfield name="numDias" label="Dias"/>
	<s:textfield name="numMeses" label="Meses"/>
	<s:textfield name="numAnnos" label="Anos"/>
	<s:submit value="Ampliar o reducir"/>
</s:form>
<p><a href="<s:url action="acceso"/>">Volver a las caducidades</a></p>
</body></html>
