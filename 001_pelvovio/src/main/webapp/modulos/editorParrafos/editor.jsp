<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Editor de parrafos</title></head>
<body>
<h1>Editor de parrafos: <s:property value="#session.docExp.TIPODOC.NOMBRE"/> (<s:property value="#session.docExp.NOMBREFICHERO"/>)</h1>
<s:if test="#session.hayVariables == 'true'"><p>El documento tiene variables sin sustituir.</p></s:if>
<s:form action="cargarEditor" theme="simple">
	<s:hidden name="accion" value="guardar"/>
	<s:hidden name="npar" value="%{#session.arrayParrafosDocumento.length}"/>
	<table border="1">
	<s:iterator value="#session.arrayParrafosDocumento" status="st">
	<tr>
		<td><s:property value="ORDEN"/></td>
		<td><input type="text" name="etiqueta<s:property value="#st.index"/>" value="<s:property value="ETIQUETA"/>"/></td>
		<td><textarea name="parrafo<s:property value="#st.index"/>" rows="3" cols="80"><s:property value="PARRAFO"/></textarea>
			<input type="hidden" name="orden<s:property value="#st.index"/>" value="<s:property value="ORDEN"/>"/>
			<input type="hidden" name="seleccion<s:property value="#st.index"/>" value="S"/>
			<input type="hidden" name="alineacion<s:property value="#st.index"/>" value="<s:property value="ALINEACION"/>"/>
			<input type="hidden" name="parrafodoc<s:property value="#st.index"/>" value="<s:property value="REFPARRDOC"/>"/>
			<input type="hidden" name="tipoparrafo<s:property value="#st.index"/>" value="<s:property value="TIPOPARRAFO.REFTIPOPARR"/>"/></td>
		<td><s:property value="EDITABLE"/></td>
	</tr>
	</s:iterator>
	</table>
	<s:submit value="Guardar"/>
</s:form>
<s:form action="cargarEditor">
	<s:hidden name="accion" value="insertar"/>
	<s:textfield label="Insertar despues del parrafo de orden" name="parrafoSeleccionado"/>
	<s:select label="Tipo de parrafo" name="tipoParrafo" list="#session.arrayTiposParrafos" listKey="ABREVIATURA" listValue="ABREVIATURA"/>
	<s:submit value="Insertar"/>
</s:form>
<s:form action="cargarEditor">
	<s:hidden name="accion" value="eliminar"/>
	<s:textfield label="Eliminar el parrafo de orden" name="parrafoSeleccionado"/>
	<s:submit value="Eliminar"/>
</s:form>
<s:form action="cargarEditor">
	<s:hidden name="accion" value="sustituirVar"/>
	<s:submit value="Sustituir variables"/>
</s:form>
<p><a href="<s:url action="incluirDoc"><s:param name="accion" value="'listado'"/></s:url>">Incluir otro documento</a></p>
<p><a href="<s:url action="firmantes"><s:param name="accion" value="'listado'"/></s:url>">Firmantes y portafirmas</a></p>
</body></html>
