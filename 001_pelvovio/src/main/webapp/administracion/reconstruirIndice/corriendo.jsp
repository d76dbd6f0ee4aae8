<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Reconstruir índice</title></head>
<body>
<h1>Reconstrucción del índice de búsqueda</h1>
<p>La reconstrucción del índice está en curso.</p>
<p><a href="comprobarReconstruccionIndice.action">Comprobar el estado</a></p>
</body></html>
