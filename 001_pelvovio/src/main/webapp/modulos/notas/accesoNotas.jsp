<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Notas</title></head>
<body>
<%@ include file="/expediente/cabecera.jspf" %>
<h2>Notas del expediente <s:property value="numeroExpedienteActual"/></h2>
<p>Dias con notas (#dia-mes, mes desde 0): <span id="datosNotas"><s:property value="datosNotas"/></span></p>
<s:form action="realizarAccion" method="post">
<table>
	<tr><th></th><th>Fecha</th><th>Usuario</th><th>Nota</th></tr>
<s:iterator value="notas">
	<tr><td><input type="radio" name="notaSeleccionada" value="<s:property value="id"/>"/></td>
	<td><s:property value="dia"/>/<s:property value="mes"/>/<s:property value="anyo"/></td><td><s:property value="usuarioNota"/></td><td><s:property value="textoNota"/></td></tr>
</s:iterator>
</table>
	<s:textfield name="dia" label="Dia"/>
	<s:textfield name="mes" label="Mes"/>
	<s:textfield name="anyo" label="Ano"/>
	<s:radio name="opcion" label="Accion" list="#{'aniadir':'Anadir una nota en la fecha', 'editar':'Editar la nota marcada', 'eliminar':'Eliminar la nota marcada'}"/>
	<s:submit value="Aceptar"/>
</s:form>
<s:form action="mostrarNotas" method="post">
	<s:textfield name="fechaSeleccionada" label="Notas del dia (dd/mm/aaaa, mes desde 00)"/>
	<s:submit value="Ver"/>
</s:form>
</body></html>
