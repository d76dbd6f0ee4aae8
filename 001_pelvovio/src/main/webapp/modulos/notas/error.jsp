<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<p class="error">No se ha podido guardar la nota: solo su autor puede cambiarla.</p>
<p><a href="<s:url action="accesoNotas"/>">Volver a las notas</a></p>
</body></html>
