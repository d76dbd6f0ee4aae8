<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%-- Parte del formulario de instalacion.jsp --%>
<s:if test="listamodulosInstalacion != null">
<p>Módulo de inicio 1: <s:select name="defModulo1" list="listamodulosInstalacion" listKey="nombre" listValue="nombre" value="defModulo1" theme="simple"/></p>
<s:if test="inicioClasico == 'F2'">
<p>Módulo de inicio 2: <s:select name="defModulo2" list="listamodulosInstalacion" listKey="nombre" listValue="nombre" value="defModulo2" theme="simple"/></p>
</s:if>
</s:if>
