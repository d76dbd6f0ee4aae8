<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Disposición de los módulos</title></head>
<body>
<p class="error">No se ha podido realizar la operación sobre la zona.</p>
<ul><s:iterator value="listErrores"><li><s:property/></li></s:iterator></ul>
<p><a href="elegirInstalacionConfigurar.action">Instalaciones</a></p>
</body></html>
