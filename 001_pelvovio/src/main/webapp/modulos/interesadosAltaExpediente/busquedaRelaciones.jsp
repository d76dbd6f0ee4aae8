<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Relaciones entre interesados</title></head>
<body>
<h1>Relaciones entre interesados</h1>
<p>Expediente: <s:property value="#session.numeroExp"/></p>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="buscarRelacion">
	<s:hidden name="refInteresadoBuscado"/>
	<s:textfield name="nombreInteresadoBuscado" label="Interesado" readonly="true"/>
	<s:select name="sentidoRepresentacion" label="Sentido" list="#{'AB':'Representa a','BA':'Representado por'}" headerKey="" headerValue="Ambos"/>
	<s:textfield name="fechaVigenciaIni" label="Vigente desde (dd/mm/aaaa)"/>
	<s:textfield name="fechaVigenciaIniSegunda" label="hasta (dd/mm/aaaa)"/>
	<s:submit value="Buscar relaciones"/>
</s:form>
<p><s:a action="anadirInteresado">Elegir el interesado</s:a> | <s:a action="inicioAltaRelacion">Nueva relación</s:a></p>
<table border="1">
	<tr><th>Representante</th><th>Representado</th><th>Inicio</th><th>Fin</th><th>Revocación</th><th>Rechazo</th><th></th></tr>
	<s:iterator value="relacionesBuscadas">
		<tr><td><s:property value="nombreInteresadoIni"/></td><td><s:if test='relacionInteresado.SENTIDORELACION == "BA"'><s:property value="nombreInteresadoBuscado"/></s:if><s:else><s:property value="nombreInteresadoFin"/></s:else></td>
			<td><s:property value="fechaInicioVigencia"/></td><td><s:property value="fechaFinVigencia"/></td>
			<td><s:property value="fechaRevocacion"/></td><td><s:property value="fechaRechazo"/></td>
			<td><s:a action="inicioEditarRelacion"><s:param name="refInteresadoBuscado" value="refInteresadoBuscado"/><s:param name="refRelacionInteresado" value="idRelacionInteresado"/><s:param name="refLimiteRelacion" value="idLimiteRelacion"/><s:param name="sentidoRepresentacion" value="relacionInteresado.SENTIDORELACION"/>Editar</s:a>
				<s:a action="eliminarRelacion"><s:param name="refRelacionInteresado" value="idRelacionInteresado"/><s:param name="refLimiteRelacion" value="idLimiteRelacion"/>Eliminar</s:a></td></tr>
	</s:iterator>
</table>
</body></html>
