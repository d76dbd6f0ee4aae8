<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>El interesado ya existe</title></head>
<body>
<h1>El interesado ya existe</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<p>Ya existe un interesado con ese identificador: búsquelo y añádalo al expediente.</p>
<p><s:a action="mostrarAltaInteresados">Buscar interesado</s:a></p>
</body></html>
