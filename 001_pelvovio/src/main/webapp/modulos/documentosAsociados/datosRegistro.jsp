<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Datos de registro del documento</title></head>
<body>
<h1>Datos de registro del documento <s:property value="refdoc"/></h1>
<p><s:property value="mensajeError"/></p>
<s:if test="exitoModificacionRegistro"><p>Datos de registro modificados.</p></s:if>
<p>Tipo: <s:property value="tipoRegistro"/></p>
<s:form action="modificarRegistroDocumento">
	<s:hidden name="refdoc"/>
	<s:textfield label="Numero de registro" name="codigoRegistro"/>
	<s:textfield label="Fecha de registro (dd/mm/aaaa)" name="fechaRegistro"/>
	<s:textfield label="Oficina" name="oficinaRegistro"/>
	<s:submit value="Modificar"/>
</s:form>
<p><a href="<s:url action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
