<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Noticia</title></head>
<body>
<h1><s:property value="noticia.titularNoticia"/></h1>
<p><s:property value="noticia.entradillaNoticia"/></p>
<p><s:property value="noticia.cuerpoNoticia"/></p>
<p>Publicada: <s:date name="noticia.fechaPublicacion" format="dd/MM/yyyy"/>. Vigente: <s:property value="vigenciaNoticia"/></p>
<p>Unidades organicas:</p>
<ul><s:iterator value="listaUnidadesDetalle"><li><s:property/></li></s:iterator></ul>
<s:if test="mostrarDescarga">
<p><a href="<s:url action="descargarAdjunto" namespace="/modulos/noticias"><s:param name="noticiaSeleccionada" value="noticia.id"/></s:url>">Descargar el documento adjunto</a></p>
</s:if>
<s:form action="realizarAccion" namespace="/modulos/noticias" method="post">
	<s:submit name="btnVolver" value="Volver"/>
</s:form>
</body></html>
