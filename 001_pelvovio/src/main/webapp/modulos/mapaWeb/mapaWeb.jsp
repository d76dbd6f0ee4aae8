<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Mapa web</title></head>
<body>
<h1>Mapa web</h1>
<form id="formulario" method="post" action=""><input type="hidden" id="idSeccion" name="idSeccion" value=""/></form>
<s:action name="construirArbolMapaWebInicio" namespace="/modulos/mapaWeb" executeResult="true"/>
<s:action name="construirArbolMapaWebPortlet" namespace="/modulos/mapaWeb" executeResult="true"/>
<s:action name="construirArbolMapaWebUtilidades" namespace="/modulos/mapaWeb" executeResult="true"/>
</body></html>
