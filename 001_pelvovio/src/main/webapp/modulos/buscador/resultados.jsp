<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Resultados de la busqueda</title></head>
<body>
<h1>Resultados de la busqueda</h1>
<s:include value="/modulos/buscador/listaExpedientes.jsp"/>
<s:if test="definicionesConsulta != null && definicionesConsulta.size() > 0">
<p>Modulos de consulta del procedimiento:</p>
<ul><s:iterator value="definicionesConsulta"><li><a href="<s:property value="url"/>"><s:property value="titulo"/></a></li></s:iterator></ul>
</s:if>
<p>
<a href="<s:url action="irABuscadorGenerico" namespace="/modulos/buscador"/>">Nueva busqueda</a> |
<a href="<s:url action="irBusquedaExpandida" namespace="/modulos/buscador"/>">Busqueda avanzada</a>
</p>
</body></html>
