<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<div id="cabecera">
	<p>Usuario: <s:property value="#session.usuario_en_sesion.nombreLargo"/>
	- Puesto: <s:property value="#session.usuario_en_sesion.puestoTrabajo"/>
	(<s:property value="#session.usuario_en_sesion.unidadOrganica"/>)
	- &Uacute;ltimo acceso: <s:property value="#session.usuario_en_sesion.fechaUltimoAccesoParseo"/></p>
	<s:if test="#session.usuario_en_sesion.puestosTrabajoPosibles.size() > 1">
		<s:form action="cambiarPuestoTrabajo" namespace="/inicio">
			<s:select name="usuarioSeleccionado" label="Cambiar de puesto de trabajo" list="#session.usuario_en_sesion.puestosTrabajoPosibles" listKey="toString()" listValue="split('&&')[1] + ' (' + split('&&')[2] + ')'"/>
			<s:hidden name="tokenUsuario" value="%{#session.tokenUsuario}"/>
			<s:submit value="Cambiar"/>
		</s:form>
	</s:if>
	<p><s:a namespace="/modulos/mapaWeb" action="mapaWeb">Mapa web</s:a>
	| <s:a namespace="/inicio" action="indicarInstalacion"><s:param name="salir">1</s:param>Salir</s:a></p>
</div>
