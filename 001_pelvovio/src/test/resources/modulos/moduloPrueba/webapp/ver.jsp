<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Módulo de prueba</title><link rel="stylesheet" href="css/moduloPrueba.css"/></head>
<body><p class="prueba">Módulo de prueba instalado.</p></body></html>
