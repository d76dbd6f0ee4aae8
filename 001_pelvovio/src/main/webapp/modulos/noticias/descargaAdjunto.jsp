<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Noticias</title></head>
<body>
<p>La noticia no tiene documento adjunto que pueda descargar.</p>
<p><a href="<s:url action="motrarListadoNoticias" namespace="/modulos/noticias"/>">Volver a las noticias</a></p>
</body></html>
