<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Expediente</title></head>
<body><h1>No se puede acceder al expediente</h1><p class="error"><s:property value="mensajeError"/></p></body></html>
