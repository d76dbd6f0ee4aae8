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
	<s:iterator value="zonaDerechaList">
		<label><input type="checkbox" name="zonaDerechaName" value="<s:property value="key"/>" checked="checked"/> <s:property value="value"/></label><br/>
	</s:iterator>
	<s:iterator value="zonaIzquierdaList"><s:if test="!zonaDerechaList.containsKey(key)">
		<label><input type="checkbox" name="zonaDerechaName" value="<s:property value="key"/>"/> <s:property value="value"/></label><br/>
	</s:if></s:iterator>
	</s:if>
	<button type="submit">Guardar</button>
</form>
<p><s:a action="irPropiedadesModulos">Volver</s:a></p>
</body></html>
