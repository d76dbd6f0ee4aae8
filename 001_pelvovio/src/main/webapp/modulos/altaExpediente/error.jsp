<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>No se ha podido continuar con el alta</title></head>
<body>
<h1>No se ha podido continuar con el alta</h1>
<s:actionerror/><s:actionmessage/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<p><s:a action="irFormularioAlta">Volver al alta de expediente</s:a></p>
</body></html>
