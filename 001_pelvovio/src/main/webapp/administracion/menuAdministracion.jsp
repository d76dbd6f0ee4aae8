<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Administraci&oacute;n de la plataforma</title></head>
<body>
<p>Usuario: <s:property value="#session.usuario_en_sesion.nombreLargo"/>
| <s:a namespace="/administracion" action="inicioAdministracion">Salir</s:a></p>
<h1><s:property value="menu.titulo"/></h1>
<ul id="menu">
<s:iterator value="itemSistema">
	<s:if test="urlAdmon != null"><li><a href="<s:property value="urlAdmon"/>"><s:property value="titulo"/></a></li></s:if>
	<s:else><li><s:a namespace="/administracion" action="crearMenuAdmon"><s:param name="idSeccion" value="id"/><s:property value="titulo"/></s:a></li></s:else>
</s:iterator>
</ul>
</body></html>
