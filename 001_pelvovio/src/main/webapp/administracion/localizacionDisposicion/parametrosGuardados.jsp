<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Parámetros del módulo</title></head>
<body>
<p class="mensaje">Parámetros guardados: alto <s:property value="altoModulo"/>, ancho <s:property value="anchoModulo"/>, posición <s:property value="posicionSelect"/>.</p>
<s:url var="urlZona" action="listarModulosEscogidosInicialmentePorZona"><s:param name="zona" value="zona"/></s:url>
<p><s:a href="%{urlZona}">Volver a la zona</s:a></p>
</body></html>
