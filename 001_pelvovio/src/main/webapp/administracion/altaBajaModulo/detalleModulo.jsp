<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Detalle del módulo</title></head>
<body>
<h1>Módulo <s:property value="definicionModulo.nombre"/></h1>
<p>Título: <s:property value="definicionModulo.titulo"/></p>
<p>Descripción: <s:property value="definicionModulo.descripcion"/></p>
<p>Versión: <s:property value="definicionModulo.versionString"/></p>
<p>Dirección: <s:property value="definicionModulo.url"/></p>
<p>Tipo de módulo: <s:property value="definicionModulo.tipoModulo"/>, instalación: <s:property value="definicionModulo.tipoInstalacion"/></p>
<p><s:a action="mostrarlistaDefinicionesModulos">Módulos instalados</s:a></p>
</body></html>
