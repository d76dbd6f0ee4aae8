<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Documentos del expediente</title></head>
<body>
<h1>Documentos del expediente</h1>
<p><s:property value="mensajeError"/></p>
<table border="1">
	<tr><th>Referencia</th><th>Documento</th><th>Fecha</th><th>Estado</th><th>Firmantes</th><th>Tipo</th><th>Acciones</th></tr>
	<s:iterator value="listaDocumentos">
	<s:set var="ref" value="documento.refDocumento"/>
	<tr>
		<td><s:property value="documento.refDocumento"/></td>
		<td><s:property value="descripcion"/> (<s:property value="documento.nombreFichero"/>)</td>
		<td><s:property value="fecha"/></td>
		<td><s:property value="estadoDocumento"/></td>
		<td><s:property value="numFirmantes"/></td>
		<td><s:property value="extension"/></td>
		<td>
			<a href="<s:url action="descargarDocumento"><s:param name="refdoc" value="#ref"/></s:url>">Descargar</a>
			<a href="<s:url action="terminadoc"><s:param name="refdoc" value="#ref"/></s:url>">Terminar</a>
			<a href="<s:url action="reanudardoc"><s:param name="refdoc" value="#ref"/></s:url>">Reanudar</a>
			<a href="<s:url action="eliminadoc"><s:param name="refdoc" value="#ref"/></s:url>">Eliminar</a>
			<a href="<s:url action="convertirPDF"><s:param name="refdoc" value="#ref"/></s:url>">Convertir a PDF</a>
			<a href="<s:url action="verFirma"><s:param name="refdoc" value="#ref"/></s:url>">Firmantes</a>
			<a href="<s:url action="ponerPendienteFirma"><s:param name="refdoc" value="#ref"/></s:url>">Pendiente de firma</a>
			<a href="<s:url action="iniciarFirmaSinPortaFirmas"><s:param name="refdoc" value="#ref"/></s:url>">Firma remota</a>
			<a href="<s:url action="mostrarTablaInteresadosDocumento"><s:param name="refdoc" value="#ref"/></s:url>">Interesados</a>
			<a href="<s:url action="mostrarObservaciones"><s:param name="refdoc" value="#ref"/></s:url>">Detalle</a>
			<a href="<s:url action="mostrarDatosRegistro"><s:param name="refdoc" value="#ref"/></s:url>">Datos de registro</a>
			<a href="<s:url action="verDocumentoFirmado"><s:param name="refdoc" value="#ref"/></s:url>">Ver firmado</a>
			<a href="<s:url action="verDocumentoFirmadoYRegistrado"><s:param name="refdoc" value="#ref"/></s:url>">Ver firmado y registrado</a>
			<a href="<s:url action="verDocumentoIncorporadoYCompulsado"><s:param name="refdoc" value="#ref"/></s:url>">Ver compulsado</a>
			<a href="<s:url namespace="/portaFirmas" action="abrirPortaFirmas"><s:param name="refdoc" value="#ref"/></s:url>">Enviar al portafirmas</a>
			<s:if test="permitirRegistro"><a href="<s:url namespace="/registro" action="abrirRegistro"><s:param name="refdoc" value="#ref"/></s:url>">Registrar</a></s:if>
			<a href="<s:url namespace="/modulos/editorParrafos" action="iniciarEditorParrafos"><s:param name="doexp" value="#ref"/></s:url>">Editar parrafos</a>
		</td>
	</tr>
	</s:iterator>
</table>
</body></html>
