<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Ayuda</title></head>
<body>
<h1>Ayuda en linea</h1>
<s:form action="buscarAyuda" namespace="/modulos/gestionAyuda" method="post">
	<s:textfield name="busqueda" label="Buscar en la ayuda"/>
	<s:textfield name="nombreModulo" label="Modulo"/>
	<s:submit value="Buscar"/>
</s:form>
<p><a href="<s:url action="construirArbolAyuda" namespace="/modulos/gestionAyuda"><s:param name="temaSel" value="temaSel"/></s:url>">Indice de temas</a></p>
<s:if test="moduloSel != null">
<p><a href="<s:url action="mostrarDescripcionNodo" namespace="/modulos/gestionAyuda"><s:param name="selTema" value="moduloSel"/></s:url>">Ayuda del modulo <s:property value="nombreModulo"/></a></p>
</s:if>
</body></html>
