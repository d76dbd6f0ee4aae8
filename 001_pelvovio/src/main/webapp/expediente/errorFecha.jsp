<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Expediente</title></head>
<body><h1>No se puede acceder al expediente</h1><p class="error">La fecha de alta del expediente es posterior a la fecha actual.</p></body></html>
