<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Interesados del expediente</title></head>
<body>
<h1>Interesados del expediente</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="exitoMedio"><p>Se ha modificado el medio de notificación.</p></s:if>
<table border="1">
	<tr><th>Identificador</th><th>Nombre</th><th>Razón de interés</th><th>Notificación telemática</th><th></th></tr>
	<s:iterator value="interesados">
		<tr><td><s:property value="tipoIdentificador"/> <s:property value="identificador"/></td>
			<td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
			<td><s:property value="razonInteres.descripcion"/></td>
			<td><s:property value="notificacionTelematica"/></td>
			<td><s:a action="mostrarDatosContacto"><s:param name="codigoInteresadoAnd" value="referencia"/><s:param name="selectRazonInteres" value="razonInteres.codigo"/>Datos de contacto</s:a>
				<s:a action="modificarInteresado"><s:param name="codigoInteresadoMod" value="referencia"/>Modificar</s:a>
				<s:a action="editarMedioNotifica"><s:param name="codigoInteresadoMod" value="referencia"/><s:param name="medioNotificacion" value="notificacionTelematica ? 'S' : 'N'"/>Medio de notificación</s:a>
				<s:a action="eliminarInteresado"><s:param name="codigoInteresado" value="referencia"/><s:param name="eliminarRazonInteres" value="razonInteres.codigo"/>Eliminar</s:a></td></tr>
	</s:iterator>
</table>
<p><s:a action="mostrarAltaInteresados">Añadir interesado</s:a></p>
</body></html>
