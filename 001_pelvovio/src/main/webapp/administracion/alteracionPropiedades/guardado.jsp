<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Propiedades del módulo</title></head>
<body>
<p class="mensaje">Propiedades del módulo guardadas: <s:property value="titulo"/> (<s:property value="tipoModulo"/>).</p>
<s:url var="urlModulo" action="cargarFormulario"><s:param name="modulo" value="modulo"/></s:url>
<p><s:a href="%{urlModulo}">Ver el módulo</s:a> <s:a action="irPropiedadesModulos">Otra instalación</s:a></p>
</body></html>
