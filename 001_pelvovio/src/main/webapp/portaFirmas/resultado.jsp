<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Portafirmas</title></head>
<body>
<h1>Portafirmas: documento <s:property value="refdoc"/></h1>
<s:actionmessage/>
<s:if test="'envio' in #parameters.motivo"><p>No se ha podido enviar el documento al portafirmas.</p></s:if>
<p><a href="<s:url action="motivoPortaFirmas"><s:param name="refdoc" value="refdoc"/></s:url>">Motivo de devolucion o rechazo</a></p>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="listarDocumentos"/>">Volver a los documentos</a></p>
<p><a href="<s:url action="volverAEscritorio"/>">Volver al escritorio</a></p>
</body></html>
