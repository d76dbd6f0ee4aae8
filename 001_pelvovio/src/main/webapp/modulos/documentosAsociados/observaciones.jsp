<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Detalle del documento</title></head>
<body>
<h1><s:property value="nombreDocumento"/></h1>
<p>Tipo: <s:property value="tipoDocumento"/> (<s:property value="tipoTarea"/>)</p>
<p>Fase: <s:property value="fase"/></p>
<p>Estado: <s:property value="estado"/></p>
<p>Creado: <s:property value="fechaCreacion"/> Finalizado: <s:property value="fechaFinalizacion"/></p>
<p>Observaciones: <s:property value="observaciones"/></p>
<h2>Firmantes</h2>
<ul><s:iterator value="listaFirmantes"><li><s:property/></li></s:iterator></ul>
<h2>Interesados</h2>
<ul><s:iterator value="listaInteresados"><li><s:property value="nombre"/> <s:property value="apellido1"/> (<s:property value="identificador"/>)</li></s:iterator></ul>
<p><a href="<s:url action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
