<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Enviar al portafirmas</title></head>
<body>
<h1>Enviar <s:property value="#session.docExp.TIPODOC.NOMBRE"/> (<s:property value="#session.docExp.NOMBREFICHERO"/>) al portafirmas</h1>
<s:form action="firmantes">
	<s:hidden name="accion" value="enviarPF"/>
	<s:select label="Tipo" name="tipo" list="#session.arrayTiposDocPF"/>
	<s:select label="Avisar por correo (S/N)" name="formLNotificaEmail" list="{'N','S'}"/>
	<s:select label="Aviso (S/N)" name="formLNotificaAviso" list="{'N','S'}"/>
	<s:select label="Estados que se notifican" name="estado" list="#session.arrayEstadosPF" multiple="true"/>
	<s:textfield label="Fecha de inicio (dd/mm/aaaa)" name="formFInicio"/>
	<s:textfield label="Fecha de caducidad (dd/mm/aaaa)" name="formFCaducidad"/>
	<s:textfield label="Referencia" name="form_d_referencia" value="%{#session.referencia_pfirma}"/>
	<s:textfield label="Asunto" name="form_d_asunto" value="%{#session.asunto_pfirma}"/>
	<s:select label="Prioridad (1 muy alta - 5 muy baja)" name="form_n_prioridad" list="{'1','2','3','4','5'}"/>
	<s:textarea label="Texto" name="form_t_texto"/>
	<s:textfield label="Correo del remitente" name="formDRemitenteEmail" value="%{#session.emailUsuario}"/>
	<s:submit value="Enviar"/>
</s:form>
</body></html>
