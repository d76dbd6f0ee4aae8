<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Incluir documento</title></head>
<body>
<h1>Incluir un documento en <s:property value="#session.docExp.TIPODOC.NOMBRE"/> (<s:property value="#session.docExp.NOMBREFICHERO"/>)</h1>
<s:if test='#request.volverEditor == "S"'><p>Documento incluido.</p></s:if>
<s:form action="incluirDoc">
	<s:hidden name="accion" value="incluir"/>
	<s:hidden name="idDocDestino" value="%{#session.docExp.REFDOCEXP}"/>
	<s:textfield label="Incluir despues del parrafo de orden" name="idParrafo"/>
	<s:select label="Documento" name="seleccion" list="#session.arrayDocsExpIncluir" listKey="REFDOCEXP" listValue="NOMBREFICHERO"/>
	<s:submit value="Incluir"/>
</s:form>
<p><a href="<s:url action="cargarEditor"><s:param name="accion" value="'cargarEditor'"/></s:url>">Volver al editor</a></p>
</body></html>
