<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Propiedades del módulo</title></head>
<body>
<h1>Propiedades del módulo</h1>
<form action="guardar.action" method="post">
	<input type="hidden" name="modulo" value="<s:property value="modulo"/>"/>
	<p>Título: <input type="text" name="titulo" value="<s:property value="titulo"/>"/></p>
	<p>Descripción: <input type="text" name="descripcion" value="<s:property value="descripcion"/>"/></p>
	<p>Tipo: <s:select name="tipoModulo" list="listaTiposModulo" value="tipoModulo" theme="simple"/></p>
	<s:if test="habilitarObservadores">
	<p>Módulos observados:</p>
	<s:set var="observados" value="zonaDerechaList"/><s:set var="candidatos" value="zonaIzquierdaList"/>
	<s:iterator value="#observados.keySet()" var="clave">
		<label><input type="checkbox" name="zonaDerechaName" value="<s:property value="#clave"/>" checked="checked"/> <s:property value="#observados[#clave]"/></label><br/>
	</s:iterator>
	<s:iterator value="#candidatos.keySet()" var="clave"><s:if test="!#observados.containsKey(#clave)">
		<label><input type="checkbox" name="zonaDerechaName" value="<s:property value="#clave"/>"/> <s:property value="#candidatos[#clave]"/></label><br/>
	</s:if></s:iterator>
	</s:if>
	<button type="submit">Guardar</button>
</form>
<p><s:a action="irPropiedadesModulos">Volver</s:a></p>
</body></html>
