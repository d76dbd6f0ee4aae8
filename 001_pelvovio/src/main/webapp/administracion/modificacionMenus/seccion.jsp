<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Sección del menú</title></head>
<body>
<h1><s:if test="seccionNueva.id != null">Modificar sección</s:if><s:else>Nueva sección</s:else></h1>
<s:iterator value="mensajeValidacion"><p class="error"><s:property/></p></s:iterator>
<s:form action="%{seccionNueva != null && seccionNueva.id != null ? 'modificarSeccion' : 'asociarSeccion'}" method="post" enctype="multipart/form-data" theme="simple">
	<s:hidden name="seccionNueva.id"/>
	<p>Título: <s:textfield name="seccionNueva.titulo"/></p>
	<p>Descripción: <s:textfield name="seccionNueva.descripcion"/></p>
	<p>Sistemas: <s:checkboxlist name="sistemasEscogidos" list="sistemas" listKey="id" listValue="codigo" value="sistemasEscogidos"/></p>
	<p>Perfiles: <s:checkboxlist name="perfilesEscogidos" list="perfiles" listKey="id" listValue="nombre + ' (' + sistema.codigo + ')'" value="perfilesEscogidos"/></p>
	<p>Icono: <s:file name="ficheroImagen"/></p>
	<s:submit value="Guardar"/>
</s:form>
<p><a href="volver.action">Volver</a></p>
</body></html>
