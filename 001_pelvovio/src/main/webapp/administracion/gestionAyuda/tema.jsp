<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Tema de ayuda</title></head>
<body>
<h1><s:if test="editaTema == 'true'">Modificar tema de ayuda</s:if><s:else>Nuevo tema de ayuda</s:else></h1>
<s:if test="noRelleno == 'true'"><p class="error">Debe rellenar el título, la descripción y el módulo del tema.</p></s:if>
<s:if test="existeTema == 'true'"><p class="error">Ya existe un tema con ese título.</p></s:if>
<s:if test="errorEditar == 'true'"><p class="error">No se encuentra el tema que se está modificando.</p></s:if>
<s:if test="existeAyuda == 'true'"><p class="error">Ya existe una ayuda con ese título y módulo.</p></s:if>
<s:if test="edicionCorrecta == 'true'"><p class="mensaje">Ayuda guardada.</p></s:if>
<s:if test="noRellenoAyuda == 'true'"><p class="error">Debe seleccionar una ayuda.</p></s:if>
<s:if test="errorEditarAyuda == 'true'"><p class="error">No se ha podido editar la ayuda seleccionada.</p></s:if>
<s:if test="eliminado == 'true'"><p class="mensaje">Ayuda quitada del tema.</p></s:if>

<form action="guardarTema.action" method="post">
	<s:hidden name="editaTema"/>
	<s:hidden name="tituloTemaModificado"/>
	<p>Título: <s:textfield name="tituloTema" theme="simple"/></p>
	<p>Descripción: <s:textfield name="descripcionTema" theme="simple"/></p>
	<p>Módulo: <s:select name="selModuloTema" list="%{listaModulos != null ? listaModulos : {selModuloTema}}" headerKey="" headerValue="" theme="simple"/></p>

	<h2>Ayudas del tema (<s:property value="numeroAyudas"/>)</h2>
	<table border="1">
		<tr><th></th><th>Título</th><th>Descripción</th><th>Módulo</th></tr>
		<s:iterator value="listaAyudas">
		<tr><td><input type="radio" name="ayudaSeleccionada" value="<s:property value="titulo"/>&&<s:property value="nombreModulo"/><s:if test="id != null">&&<s:property value="id"/></s:if>"/></td>
			<td><s:property value="titulo"/></td><td><s:property value="descripcion"/></td><td><s:property value="nombreModulo"/></td></tr>
		</s:iterator>
	</table>
	<button type="submit" formaction="nuevaAyuda.action">Nueva ayuda</button>
	<button type="submit" formaction="nuevaAyuda.action" name="editaAyuda" value="true">Editar ayuda</button>
	<button type="submit" formaction="nuevoTema.action" name="eliminaAyuda" value="true">Quitar ayuda</button>
	<p><button type="submit">Guardar tema</button></p>
</form>
<p><a href="inicioAyuda.action">Volver a los temas</a></p>
</body></html>
