<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Editar relación de representación</title></head>
<body>
<h1>Editar relación de representación</h1>
<p>Expediente: <s:property value="#session.numeroExp"/></p>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:if test="exitoEdicion"><p>Se ha modificado la relación.</p></s:if>
<s:form action="editarRelacion">
	<s:hidden name="refRepresentante"/>
	<s:hidden name="refRelacionInteresado"/>
	<s:hidden name="refLimiteRelacion"/>
	<s:textfield name="nombreRepresentante" label="Representante" readonly="true"/>
	<s:textfield name="nombreRepresentado" label="Representado" readonly="true"/>
	<s:textfield name="fechaVigenciaIni" label="Inicio de vigencia" readonly="true"/>
	<s:textfield name="fechaVigenciaFin" label="Fin de vigencia (dd/mm/aaaa)"/>
	<s:textfield name="fechaRevocacion" label="Revocación (dd/mm/aaaa)"/>
	<s:textfield name="fechaRechazo" label="Rechazo (dd/mm/aaaa)"/>
	<s:submit value="Guardar"/>
</s:form>
<p><s:a action="volver">Volver</s:a></p>
</body></html>
