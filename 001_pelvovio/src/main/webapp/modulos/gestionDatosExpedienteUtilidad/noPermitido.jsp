<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos específicos del expediente</title></head>
<body>
<h1>Datos específicos del expediente</h1>
<p>El expediente no pertenece a ninguna de sus unidades orgánicas.</p>
</body></html>
