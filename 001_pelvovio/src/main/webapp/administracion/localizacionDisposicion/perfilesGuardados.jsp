<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Perfiles del módulo</title></head>
<body>
<h1>Perfiles del módulo <s:property value="#session.moduloSeleccionado.nombre"/></h1>
<p class="mensaje">Los perfiles del módulo se han guardado.</p>
<ul><s:iterator value="#session.perfilesModulo"><li><s:property value="value"/></li></s:iterator></ul>
<p><a href="elegirInstalacion.action">Volver</a></p>
</body></html>
