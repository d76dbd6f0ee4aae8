<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Entrada del menú</title></head>
<body>
<h1><s:if test="idSeccion != null">Modificar entrada</s:if><s:else>Asociar entrada</s:else></h1>
<s:iterator value="mensajeValidacion"><p class="error"><s:property/></p></s:iterator>
<s:form action="%{idSeccion != null ? 'modificarEntrada' : 'asociarEntrada'}" method="post" enctype="multipart/form-data" theme="simple">
	<s:hidden name="idSeccion"/>
	<p>Módulo: <s:select name="nombreEntrada" list="defModulo" listKey="nombre" listValue="titulo" headerKey="-1" headerValue="Seleccione..."/></p>
	<p>Texto de la entrada: <s:textfield name="descEntrada"/></p>
	<p>HTML: <s:textfield name="html"/></p>
	<p>Sistemas: <s:checkboxlist name="sistemasEscogidos" list="sistemas" listKey="id" listValue="codigo" value="sistemasEscogidos"/></p>
	<p>Perfiles: <s:checkboxlist name="perfilesEscogidos" list="perfiles" listKey="id" listValue="nombre + ' (' + sistema.codigo + ')'" value="perfilesEscogidos"/></p>
	<p>Icono: <s:file name="ficheroEntrada"/></p>
	<s:submit value="Guardar"/>
</s:form>
<p><a href="volver.action">Volver</a></p>
</body></html>
