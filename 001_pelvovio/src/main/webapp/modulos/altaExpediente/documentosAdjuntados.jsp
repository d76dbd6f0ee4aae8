<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<table border="1">
	<tr><th>Documento</th><th>Tipo</th><th></th></tr>
	<s:iterator value="listaDocumentosAdjuntados">
		<tr><td><s:property value="documentoVO.nombreDocumentoAdjunto"/></td><td><s:property value="refDocPermitido"/></td>
			<td><s:a action="visualizarDocumento"><s:param name="nombreDocumento" value="documento.nombre"/>Ver</s:a>
				<s:a action="eliminarDocumentoAdjunto"><s:param name="nombreDocumento" value="documento.nombre"/>Quitar</s:a></td></tr>
	</s:iterator>
</table>
