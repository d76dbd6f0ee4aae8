<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Módulos observadores</title></head>
<body>
<h1>Módulos observados por el último módulo elegido en las propiedades</h1>
<ul>
<s:set var="observados" value="zonaDerechaList"/><s:iterator value="#observados.keySet()" var="clave"><li><s:property value="#observados[#clave]"/></li></s:iterator>
</ul>
<p>Los módulos observados de un módulo se eligen en sus propiedades:
<s:a action="irPropiedadesModulos" namespace="/administracion/alteracionPropiedades">Propiedades de los módulos</s:a></p>
</body></html>
