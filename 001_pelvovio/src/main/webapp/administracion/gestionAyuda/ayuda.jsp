<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Ayuda</title></head>
<body>
<h1>Ayuda del tema <s:property value="tituloTema"/></h1>
<s:if test="noRelleno == 'true'"><p class="error">Debe rellenar el título, la descripción y el contenido de la ayuda.</p></s:if>

<form action="guardarAyuda.action" method="post">
	<s:hidden name="tituloTema"/>
	<s:hidden name="descripcionTema"/>
	<s:hidden name="selModuloTema"/>
	<s:hidden name="editaTema"/>
	<s:hidden name="tituloTemaModificado"/>
	<s:hidden name="tituloAyudaModificar" value="%{tituloAyudaModificar != null ? tituloAyudaModificar : tituloAyuda}"/>
	<s:hidden name="selModuloAyudaModificar" value="%{selModuloAyudaModificar != null ? selModuloAyudaModificar : selModuloAyuda}"/>
	<p>Título: <s:textfield name="tituloAyuda" theme="simple"/></p>
	<p>Descripción: <s:textfield name="descripcionAyuda" theme="simple"/></p>
	<p>Módulo: <s:select name="selModuloAyuda" list="listaModulos" headerKey="-1" headerValue="Ninguno" theme="simple"/></p>
	<p>Contenido:<br/><s:textarea name="contenidoAyuda" rows="10" cols="80" theme="simple"/></p>
	<button type="submit">Guardar ayuda</button>
	<button type="submit" formaction="nuevoTema.action" name="editaAyuda" value="false">Volver al tema</button>
	<%-- despues de los botones: al volver llega primero el "false" del boton --%>
	<s:hidden name="editaAyuda"/>
</form>
</body></html>
