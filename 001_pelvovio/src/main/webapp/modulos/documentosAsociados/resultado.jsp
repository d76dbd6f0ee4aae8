<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Documentos del expediente</title></head>
<body>
<h1>Documento <s:property value="refdoc"/></h1>
<p><s:property value="mensajeError"/></p>
<p><s:property value="mensajeErrorFirmaRemota"/></p>
<s:if test="noTerminado != null"><p>El documento tiene variables sin sustituir.</p></s:if>
<s:if test="errorFirmarOrganismo"><p>El usuario no es firmante del documento.</p></s:if>
<s:if test="'compulsa' in #parameters.motivo && errorFirmar == 'true'"><p>No se ha podido firmar el documento.</p></s:if>
<s:elseif test="'compulsa' in #parameters.motivo"><p>No se ha podido compulsar el documento: el certificado no es valido o la firma no corresponde al documento.</p></s:elseif>
<s:if test="'iniciarCompulsa' in #parameters.motivo && errorFirmar == 'true'"><p>No se puede compulsar el documento: su tipo no tiene firmantes.</p></s:if>
<s:elseif test="'iniciarCompulsa' in #parameters.motivo && !errorFirmarOrganismo"><p>No se puede compulsar el documento: no es un PDF o no se ha podido leer.</p></s:elseif>
<s:if test="'iniciarCompulsa' in #parameters.motivo"><p>El documento se ha eliminado del expediente.</p></s:if>
<p><a href="<s:url action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
