<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Registrar documento</title></head>
<body>
<h1>Registrar <s:property value="documento.nombre"/></h1>
<p>Remitente: <s:property value="remit"/>. Asunto: <s:property value="asunt"/></p>
<s:form action="actualizarDestinatario">
	<s:hidden name="refdoc"/>
	<s:select label="Destinatario" name="tipoDestinatario" list="listaDestinatarios.keySet()" listValue="listaDestinatarios[top]"/>
	<s:submit value="Cambiar destinatario"/>
</s:form>
<s:form action="enviarRegistro">
	<s:hidden name="tipoDestinatario" value="%{tipoDestinatario == null ? 'A' : tipoDestinatario}"/>
	<s:select label="Oficina de origen" name="codigoOrganismoOrigen" list="listaOrganismosOrigen" listKey="IDAries" listValue="descripcion"/>
	<s:if test='tipoDestinatario == "I"'>
		<s:select label="Interesado" name="codigoOrganismoDestino" list="listaInteresados" listKey="nombre + ' ' + apellido1 + '&&&' + identificador" listValue="nombre + ' ' + apellido1 + ' (' + identificador + ')'"/>
	</s:if><s:elseif test='tipoDestinatario == "O"'>
		<s:textfield label="Destinatario" name="codigoOrganismoDestino"/>
	</s:elseif><s:else>
		<s:select label="Organismo de destino" name="codigoOrganismoDestino" list="listaOrganismos" listKey="IDAries" listValue="descripcion"/>
	</s:else>
	<s:submit value="Registrar"/>
</s:form>
<p><a href="<s:url namespace="/modulos/documentosAsociados" action="listarDocumentos"/>">Volver a los documentos</a></p>
</body></html>
