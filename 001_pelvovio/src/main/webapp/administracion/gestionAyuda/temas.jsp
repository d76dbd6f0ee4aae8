<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Gestión de ayuda</title></head>
<body>
<h1>Temas de ayuda</h1>
<s:if test="eliminado == 'true'"><p class="mensaje">Tema eliminado.</p></s:if>
<s:if test="guardarTemaCorreto == 'true'"><p class="mensaje">Tema guardado.</p></s:if>
<s:if test="edicionCorrecta == 'true'"><p class="mensaje">Tema modificado.</p></s:if>
<s:if test="existeAyuda == 'true'"><p class="error">Alguna ayuda ya existía con ese título y módulo y no se ha guardado.</p></s:if>
<s:if test="noRelleno == 'true'"><p class="error">Debe seleccionar un tema.</p></s:if>
<s:if test="errorEditar == 'true'"><p class="error">No se ha podido editar el tema seleccionado.</p></s:if>
<s:if test="error == 'true'"><p class="error">No se ha podido eliminar el tema.</p></s:if>

<s:form action="inicioAyuda" namespace="/administracion/gestionAyuda" method="post">
	<s:textfield name="tituloTemaBuscador" label="Título"/>
	<s:select name="selModuloTemaBuscador" list="listaModulos" headerKey="-1" headerValue="Todos" label="Módulo"/>
	<s:submit value="Buscar"/>
</s:form>

<form action="nuevoTema.action" method="post">
<p>Temas encontrados: <s:property value="numeroTemas"/></p>
<table border="1">
	<tr><th></th><th>Título</th><th>Descripción</th><th>Módulo</th></tr>
	<s:iterator value="listaTemas">
	<tr><td><input type="radio" name="temaSeleccionado" value="<s:property value="id"/>"/></td>
		<td><s:property value="titulo"/></td><td><s:property value="descripcion"/></td><td><s:property value="nombreModulo"/></td></tr>
	</s:iterator>
</table>
<button type="submit">Nuevo tema</button>
<button type="submit" name="editaTema" value="true">Editar tema</button>
<button type="submit" formaction="eliminarTema.action">Eliminar tema</button>
</form>
</body></html>
