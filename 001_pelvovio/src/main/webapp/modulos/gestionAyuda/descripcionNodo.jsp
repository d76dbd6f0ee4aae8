<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Ayuda</title></head>
<body>
<h1><s:property value="titulo"/></h1>
<p><s:property value="descripcion"/></p>
<s:if test="contenido != null"><div><s:property value="contenido"/></div></s:if>
<p><a href="<s:url action="construirArbolAyuda" namespace="/modulos/gestionAyuda"/>">Indice de temas</a></p>
</body></html>
