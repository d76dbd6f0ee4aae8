<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Preguntas frecuentes</title></head>
<body><h1>No se ha podido mostrar el documento de preguntas frecuentes</h1>
<s:if test="errorObtenerFichero == 'true'"><p>No se encuentra el documento <s:property value="rutaFicheroPDF"/></p></s:if>
<s:if test="errorMostrarFichero == 'true'"><p>No se ha podido leer el documento <s:property value="rutaFicheroPDF"/></p></s:if>
</body></html>
