<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Ayuda</title></head>
<body>
<h1>Resultados de la busqueda en la ayuda</h1>
<ul><s:iterator value="listaAyudas">
<li><a href="<s:url action="mostrarDescripcionNodo" namespace="/modulos/gestionAyuda"><s:param name="selTema" value="id"/></s:url>"><s:property value="titulo"/></a>: <s:property value="descripcion"/></li>
</s:iterator></ul>
<p><s:property value="listaAyudas.size()"/> entradas encontradas</p>
<p><a href="<s:url action="iniciarAyuda" namespace="/modulos/gestionAyuda"/>">Nueva busqueda</a></p>
</body></html>
