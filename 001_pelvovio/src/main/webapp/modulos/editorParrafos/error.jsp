<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Editor de parrafos</title></head>
<body>
<h1>No se ha podido completar la operacion del editor de parrafos</h1>
<p><s:property value="#session.exception.message"/></p>
</body></html>
