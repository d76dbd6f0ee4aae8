<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Documentos permitidos</title></head>
<body>
<h1>Documentos permitidos en la fase</h1>
<p><s:property value="mensajeError"/></p>
<table border="1">
	<tr><th>Bloque</th><th>Obligatorio</th><th>Estado</th><th></th></tr>
	<s:iterator value="bloquesPermitidos">
	<tr>
		<s:if test="documento != null">
		<td><s:property value="documento.descripcion"/></td>
		<td><s:property value="documento.obligatorio"/></td>
		<td><s:property value="documento.marca"/> <s:property value="url"/></td>
		<td>
			<s:if test='documento.tipoDocumento.incGen == "G"'>
			<a href="<s:url action="incorporaObservaciones"><s:param name="refdoc" value="documento.refDocumentoPlantilla"/><s:param name="refTipoDoc" value="documento.tipoDocumento.refTipoDoc"/></s:url>">Generar</a>
			</s:if><s:else>
			<a href="<s:url action="incorporaDocumento"><s:param name="refdoc" value="documento.refDocumentoPlantilla"/><s:param name="refTipoDoc" value="documento.tipoDocumento.refTipoDoc"/></s:url>">Incorporar</a>
			</s:else>
		</td>
		</s:if><s:else>
		<td><s:property value="nombreBloque"/></td>
		<td><s:property value="tarea.obligatoria"/></td>
		<td><s:property value="url"/></td>
		<td><s:if test='tarea.url != "tarea_iniciada"'><a href="<s:url action="iniciaTarea"><s:param name="idTareaFase" value="tarea.refTareaFase"/><s:param name="idTipoTarea" value="tarea.tipo"/></s:url>">Iniciar</a></s:if></td>
		</s:else>
	</tr>
	</s:iterator>
</table>
<p><a href="<s:url namespace="/modulos/tareasAsociadas" action="listarTareasExpediente"/>">Tareas del expediente</a></p>
</body></html>
