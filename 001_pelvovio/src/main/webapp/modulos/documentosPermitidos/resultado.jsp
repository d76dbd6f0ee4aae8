<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Documentos permitidos</title></head>
<body>
<h1>Documentos permitidos</h1>
<p><s:property value="mensajeError"/></p>
<s:if test="'divEscanear' in #parameters.motivo"><p>No se puede escanear un documento de ese tipo: solo se escanean los tipos que se firman digitalmente, y el usuario debe ser uno de sus firmantes.</p></s:if>
<p><s:property value="mensajeErrorAutomatico"/></p>
<s:if test="'mensajeNoIncorpora' in #parameters.motivo"><p>No se ha incorporado el documento: se ha pedido compulsarlo, y solo se compulsan documentos de un tipo que se firma digitalmente y tiene firmantes.</p></s:if>
<ul><s:iterator value="listaAvisos"><li><s:property value="descripcion"/> <s:property value="mensaje"/></li></s:iterator></ul>
<p><a href="<s:url action="listarBloquesPermitidos"/>">Volver a los documentos permitidos</a></p>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="listarDocumentos"/>">Ver los documentos del expediente</a></p>
</body></html>
