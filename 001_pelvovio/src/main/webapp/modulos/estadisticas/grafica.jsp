<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Estadisticas</title>
<script type="text/javascript" src="<s:url value="/Estadisticas/Estadisticas.nocache.js"/>"></script>
</head>
<body>
<h1>Estadisticas: <s:property value="nombreProcedimientoActual"/></h1>
<s:if test="procedimientoActual != null && procedimientoActual != '' && procedimientoActual != '-1'">
<p>Expedientes del procedimiento: <s:property value="numTotalExpedientes"/></p>
<p>Expedientes en las fases: <s:property value="numExpPorFase"/></p>
<p>Expedientes finalizados: <s:property value="numExpFinalizados"/></p>
<table border="1">
<tr><th>Fase</th><th>Expedientes</th></tr>
<s:iterator value="listaFases" status="st">
<tr><td><s:property value="descripcion"/></td><td><s:property value="#session.grafica_numExps[#st.index]"/></td></tr>
</s:iterator>
</table>
<p>Tiempo medio por fase (dias): <s:property value="#session.grafica_medias"/></p>
<div id="contenedorGrafExps"></div>
<div id="contenedorGrafMedias"></div>
</s:if>
<p><a href="<s:url action="acceso" namespace="/modulos/estadisticas"/>">Volver</a></p>
</body></html>
