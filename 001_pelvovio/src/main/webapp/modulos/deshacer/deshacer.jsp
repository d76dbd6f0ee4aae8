<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Deshacer</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Deshacer la ultima tramitacion</h2>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<s:else><p>Tramitacion deshecha. Fase actual: <s:property value="#usu.faseActual.fase.descripcion"/></p></s:else>
<ul><s:iterator value="listaAvisos"><li><s:property value="mensaje"/></li></s:iterator></ul>
</body></html>
