<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tramitacion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Expediente tramitado</h2>
<s:if test="#usu.faseActual == null"><p>El expediente no tiene fase actual (archivado).</p></s:if>
<s:else><p>Nueva fase: <s:property value="#usu.faseActual.fase.descripcion"/></p></s:else>
<p><a href="<s:url action="listarTransicionesExpediente"/>">Volver a la tramitacion</a></p>
</body></html>
