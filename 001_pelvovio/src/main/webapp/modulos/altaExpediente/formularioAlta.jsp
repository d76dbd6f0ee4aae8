<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Alta de expediente</title></head>
<body>
<h1>Alta de expediente</h1>
<s:actionerror/><s:actionmessage/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="'borrar' in #parameters.motivo"><p>No se ha creado el expediente: <s:if test="#session.borrarExpediente == 'true'">no se han podido guardar los interesados de su formulario de alta; compruebe que el NIF o NIE de cada uno es correcto y que tiene nombre, tipo y nombre de vía, sexo, provincia y municipio.</s:if><s:else>no se ha podido abrir o guardar su formulario de alta.</s:else></p></s:if>
<s:form action="mostrarProcedimientos">
	<s:select name="selTipoExpediente" label="Tipo de expediente" list="tiposExpediente" headerKey="-1" headerValue="--"/>
	<s:submit value="Ver procedimientos"/>
</s:form>
<s:form action="mostrarTransicionesInicio">
	<s:hidden name="selTipoExpediente"/>
	<s:select name="selProcVersion" label="Procedimiento" list="procVersion" headerKey="" headerValue="--"/>
	<s:submit value="Ver transiciones de inicio"/>
</s:form>
<s:form action="guardaExpedienteMapeoMunicipio">
	<s:hidden name="selTipoExpediente"/>
	<s:hidden name="selProcVersion"/>
	<s:hidden name="procSeleccionado" value="%{selProcVersion}"/>
	<s:textfield label="Procedimiento" value="%{nombreProcVersion}" readonly="true"/>
	<s:select name="selTransicionInicio" label="Transición de inicio" list="listaTransicionesIniciales"/>
	<s:textfield name="fecha" label="Fecha de alta (dd/mm/aaaa)"/>
	<s:if test="!existeNumerador"><s:textfield name="numero" label="Número de expediente"/></s:if>
	<s:else><s:textfield name="numero" label="Número de expediente (lo asigna el numerador si se deja vacío)"/></s:else>
	<s:textfield name="titulo" label="Título"/>
	<s:textarea name="observaciones" label="Observaciones"/>
	<s:select name="selUnidadOrganica" label="Unidad orgánica" list="listaUnidadesOrganica"/>
	<s:select name="selUnidadOrganicaQueEnvia" label="Unidad orgánica que envía" list="listaUnidadesOrganicaQueEnvian"/>
	<s:submit value="Crear expediente"/>
</s:form>
</body></html>
