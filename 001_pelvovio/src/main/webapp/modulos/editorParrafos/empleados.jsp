<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Empleados del puesto</title></head>
<body>
<h1>Empleados del puesto</h1>
<ul><s:iterator value="#session.arrayEmpleados"><li><s:property value="USUARIO.CODUSUARIO"/> (<s:property value="PTOTRABAJO.CODPTOTRAB"/>, <s:property value="ORGANISMO.REFORGANISMO"/>)</li></s:iterator></ul>
<p><a href="<s:url action="firmantes"><s:param name="accion" value="'listado'"/></s:url>">Volver a los firmantes</a></p>
</body></html>
