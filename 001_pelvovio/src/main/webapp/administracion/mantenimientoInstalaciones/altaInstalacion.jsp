<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:if test="permitirAlta"><jsp:include page="instalacion.jsp"/></s:if>
<s:else>
<html><head><title>Instalaciones</title></head>
<body><p class="error">No se pueden crear instalaciones administrando otra instancia del tramitador.</p>
<p><s:a action="listaInstalaciones">Volver</s:a></p></body></html>
</s:else>
