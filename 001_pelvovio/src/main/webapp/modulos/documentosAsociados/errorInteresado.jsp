<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Interesados del documento</title></head>
<body>
<h1>No se ha podido cambiar los interesados del documento <s:property value="refdoc"/></h1>
<p><s:property value="mensajeError"/></p>
<s:if test="'errorRazonNoModelada' in #parameters.motivo"><p>La razon de interes no esta prevista para el documento.</p></s:if>
<s:if test="'errorRazonCardinalidadMaxima' in #parameters.motivo"><p>Se ha superado el numero maximo de interesados del documento con esa razon de interes.</p></s:if>
<s:if test="'errorCardinalidadMinima' in #parameters.motivo"><p>El documento no puede quedar con menos interesados de los que exige su razon de interes.</p></s:if>
<s:if test="'errorOtros' in #parameters.motivo"><p>El interesado ya esta en el documento con esa razon de interes, o el tramitador no admite el cambio.</p></s:if>
<p><a href="<s:url action="mostrarTablaInteresadosDocumento"><s:param name="refdoc" value="refdoc"/></s:url>">Volver</a></p>
</body></html>
