<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Reserva</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Reserva para otro usuario</h2>
<s:form action="buscarUsuarioParaReserva" method="post">
	<s:textfield name="identificadorReserva" label="Identificador"/>
	<s:textfield name="nombreReserva" label="Nombre"/>
	<s:textfield name="apellido1Reserva" label="Primer apellido"/>
	<s:textfield name="apellido2Reserva" label="Segundo apellido"/>
	<s:submit value="Buscar"/>
</s:form>
<s:if test="listaUsuariosReserva != null">
<s:form action="asignarOtroUsuario" method="post">
	<s:select name="usuariosReservaSelect" label="Usuario" list="listaUsuariosReserva"/>
	<s:radio name="opcionReserva" label="Operacion" list="listaOpcionesReserva"/>
	<s:submit value="Aceptar"/>
</s:form>
</s:if>
</body></html>
