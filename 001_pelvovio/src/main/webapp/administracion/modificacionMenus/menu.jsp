<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Menús</title></head>
<body>
<h1>Menú de la instalación <s:property value="#session.instalacion.nombre"/></h1>
<h2>Sección: <s:property value="seccion.titulo"/></h2>
<s:if test="seccion.seccionContenedora != null">
	<p><a href="siguienteSeccion.action?idSiguienteSeccion=<s:property value="seccion.seccionContenedora.id"/>">Subir a la sección <s:property value="seccion.seccionContenedora.titulo"/></a></p>
</s:if>
<table border="1">
	<tr><th>Tipo</th><th>Título</th><th></th></tr>
	<s:iterator value="seccion.items" var="item" status="st">
	<tr><td><s:if test="#item instanceof es.pelvovio.plataforma.menu.Seccion">Sección</s:if><s:else>Entrada</s:else></td>
		<td><s:if test="#item instanceof es.pelvovio.plataforma.menu.Seccion"><a href="siguienteSeccion.action?idSiguienteSeccion=<s:property value="#item.id"/>"><s:property value="#item.titulo"/></a></s:if>
			<s:else><s:property value="#item.titulo"/></s:else></td>
		<td><s:if test="#item.habilitado">
			<a href="editarItem.action?index=<s:property value="#st.index"/>">Editar</a>
			<a href="eliminarItem.action?index=<s:property value="#st.index"/>">Eliminar</a></s:if></td></tr>
	</s:iterator>
</table>
<p><a href="irANuevaSeccion.action">Nueva sección</a> · <a href="irAAsociarEntrada.action">Asociar entrada</a> ·
	<a href="asociarTodasEntradas.action">Asociar todas las entradas</a> · <a href="salir.action">Salir</a></p>
</body></html>
