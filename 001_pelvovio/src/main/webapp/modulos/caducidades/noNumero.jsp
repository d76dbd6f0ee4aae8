<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Caducidades</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<p class="error">Los dias, meses y anos deben ser numeros.</p>
<p><a href="<s:url action="mostrarModificar"><s:param name="caducidadActual" value="caducidadActual"/></s:url>">Volver</a></p>
</body></html>
