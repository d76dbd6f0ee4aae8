<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Firmantes del documento</title></head>
<body>
<h1>Firmantes de <s:property value="#session.docExp.TIPODOC.NOMBRE"/> (<s:property value="#session.docExp.NOMBREFICHERO"/>)</h1>
<p><s:property value="#session.mensajePfirma"/></p>
<h2>Firmantes</h2>
<table border="1">
	<s:iterator value="#session.arrayFirmantesTipoDoc">
	<tr><td><s:property value="FIRMANTE.PUESTO"/></td><td><s:property value="FIRMANTE.TIPO"/></td>
		<td><a href="<s:url action="firmantes"><s:param name="accion" value="'empleados'"/><s:param name="organismo" value="FIRMANTE.UNIORGANICA"/><s:param name="puestotrabajo" value="FIRMANTE.PTOTRABAJO"/></s:url>">Empleados</a></td></tr>
	</s:iterator>
</table>
<h2>Firmas</h2>
<table border="1">
	<s:iterator value="#session.arrayFirmasDocExp">
	<tr><td><s:property value="USUARIO"/></td><td><s:property value="FECHA"/></td></tr>
	</s:iterator>
</table>
<s:form action="firmantes">
	<s:hidden name="accion" value="firmar"/>
	<s:textfield label="Organismo" name="organismo"/>
	<s:textfield label="Puesto de trabajo" name="puestotrabajo"/>
	<s:textfield label="Usuario" name="usuariopuestotrabajo"/>
	<s:textfield label="Texto del pie" name="txtpie"/>
	<s:textfield label="Firmado" name="txtfdo"/>
	<s:submit value="Firmar"/>
</s:form>
<p><a href="<s:url action="firmantes"><s:param name="accion" value="'cargarDatosPF'"/></s:url>">Enviar al portafirmas</a></p>
<p><a href="<s:url action="cargarEditor"><s:param name="accion" value="'cargarEditor'"/></s:url>">Volver al editor</a></p>
</body></html>
