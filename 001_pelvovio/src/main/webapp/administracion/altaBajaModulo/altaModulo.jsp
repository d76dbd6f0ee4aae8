<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Instalar un módulo</title></head>
<body>
<h1>Instalar un módulo</h1>
<s:if test="mensajeError != null"><p class="error"><s:property value="mensajeError"/></p></s:if>
<form action="instalarModulo.action" method="post" enctype="multipart/form-data">
	<p>Paquete del módulo (zip con despliegue.xml, webapp, conf y lib): <input type="file" name="ficheroModulo"/></p>
	<button type="submit">Instalar</button>
</form>
<p><s:a action="mostrarlistaDefinicionesModulos">Módulos instalados</s:a></p>
</body></html>
