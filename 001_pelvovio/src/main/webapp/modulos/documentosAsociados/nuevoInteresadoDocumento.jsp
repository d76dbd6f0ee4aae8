<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Agregar interesado al documento</title></head>
<body>
<h1>Agregar interesado al documento <s:property value="refdoc"/></h1>
<s:form action="agregarInteresadoDocumento">
	<s:hidden name="refdoc"/>
	<s:if test="interesados != null">
	<s:select label="Interesado del expediente" name="codigoInteresadoMod" list="interesados" listKey="referencia" listValue="nombre + ' ' + apellido1 + ' (' + identificador + ')'"/>
	</s:if>
	<s:if test="existenRazonesInteresDocs">
		<s:select label="Razon de interes" name="selectRazonInteres" list="listaRazonesDocumentos" listKey="razonInteresProcedimiento.razonInteres.codigo" listValue="razonInteresProcedimiento.razonInteres.descripcion"/>
	</s:if>
	<s:submit value="Agregar"/>
</s:form>
<p><a href="<s:url action="mostrarTablaInteresadosDocumento"><s:param name="refdoc" value="refdoc"/></s:url>">Volver</a></p>
</body></html>
