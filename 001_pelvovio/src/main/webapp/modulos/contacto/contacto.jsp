<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Contacto</title></head>
<body>
<h1>Contacto</h1>
<p>Usuario: <s:property value="#session.usuario_en_sesion.nombreLargo"/>
	- Puesto: <s:property value="#session.usuario_en_sesion.puestoTrabajo"/>
	(<s:property value="#session.usuario_en_sesion.unidadOrganica"/>)</p>
<p>Página de origen: <s:property value="#parameters.url"/></p>
</body></html>
