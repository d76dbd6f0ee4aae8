<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tramitacion</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Transicion <s:property value="REFTRANSICION"/></h2>
<h3>Acciones</h3>
<ul><s:iterator value="acciones"><li><s:property value="descripcion"/></li></s:iterator></ul>
<h3>Condiciones</h3>
<ul><s:iterator value="condiciones"><li><s:property value="descripcion"/></li></s:iterator></ul>
<h3>Avisos de las condiciones</h3>
<ul><s:iterator value="avisosCondAcc"><li><s:property value="tipo"/>: <s:property value="mensaje"/></li></s:iterator></ul>
<p><a href="<s:url action="listarTransicionesExpediente"/>">Volver a la tramitacion</a></p>
</body></html>
