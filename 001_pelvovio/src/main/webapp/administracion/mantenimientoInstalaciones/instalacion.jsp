<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Instalación</title></head>
<body>
<h1>Instalación <s:property value="nombre"/></h1>
<s:if test="mensajeError != null && mensajeError != ''"><p class="error"><s:property value="mensajeError"/></p></s:if>
<form action="guardaInstalacion.action" method="post">
	<input type="hidden" name="idInstalacionModificacion" value="<s:property value="idInstalacionModificacion"/>"/>
	<p>Nombre: <input type="text" name="nombre" value="<s:property value="nombre"/>"/></p>
	<p>Descripción: <input type="text" name="descripcion" value="<s:property value="descripcion"/>"/></p>
	<p>Título del menú: <input type="text" name="seccion.titulo" value="<s:property value="seccion.titulo"/>"/></p>
	<p>Descripción del menú: <input type="text" name="seccion.descripcion" value="<s:property value="seccion.descripcion"/>"/></p>
	<s:if test="activadoMultiTrewa">
	<p>Instancia del tramitador: <s:select name="jndiTrewa" list="listaJndis" headerKey="-1" headerValue="Seleccione..." theme="simple"/>
		<s:url var="urlSistemas" action="cargarSistemasInstanciaTrewa"><s:param name="idInstalacionModificacion" value="idInstalacionModificacion"/></s:url>
		<s:a href="%{urlSistemas}">Sistemas de la instancia</s:a></p>
	</s:if>
	<p>Sistemas:</p>
	<s:set var="mapa" value="sistemasSeleccionados"/>
	<s:iterator value="#mapa.keySet()" var="clave">
		<label><input type="checkbox" name="sistemasSalida" value="<s:property value="#clave"/>" checked="checked"/> <s:property value="#mapa[#clave]"/></label><br/>
	</s:iterator>
	<s:set var="mapa" value="sistemas"/>
	<s:iterator value="#mapa.keySet()" var="clave">
		<label><input type="checkbox" name="sistemasSalida" value="<s:property value="#clave"/>"/> <s:property value="#mapa[#clave]"/></label><br/>
	</s:iterator>
	<p>Tipo de inicio: <s:set var="tipos" value="tipoInicio"/><s:select name="inicioClasico" list="#tipos.keySet()" listValue="#tipos[top]" theme="simple"/></p>
	<%-- Los modulos de inicio que ofrece cargarListaModulos, con los de la instalacion elegidos (el segundo solo cuenta con F2) --%>
	<s:action name="cargarListaModulos" executeResult="true"><s:param name="idInstalacionModificacion" value="idInstalacionModificacion"/><s:param name="inicioClasico" value="'F2'"/></s:action>
	<button type="submit">Guardar</button>
	<button type="submit" formaction="resetFormularioInstalacion.action">Limpiar</button>
</form>
<p><s:a action="listaInstalaciones">Volver</s:a></p>
</body></html>
