<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Peticion no valida</title></head>
<body><h1>Peticion no valida</h1><p>El formulario no lleva el token del usuario en sesion.</p></body></html>
