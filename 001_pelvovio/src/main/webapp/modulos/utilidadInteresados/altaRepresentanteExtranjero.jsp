<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Alta de representante extranjero</title></head>
<body>
<h1>Alta de representante extranjero</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="guardarInteresadoRepresentanteExtranjero">
	<s:select name="tipoIdentificadorFisicoExt" label="Tipo de identificador" list="tiposIdentificadorPersonaFisica" listKey="codigo" listValue="descripcion"/>
	<s:textfield name="numIdentificacionFisicoExt" label="Número de identificación"/>
	<s:textfield name="nombreFisicoExt" label="Nombre"/>
	<s:textfield name="apellido1FisicoExt" label="Primer apellido"/>
	<s:textfield name="apellido2FisicoExt" label="Segundo apellido"/>
	<s:select name="sexoFisicoExt" label="Sexo" list="sexos"/>
	<s:textfield name="fechaNacimientoFisicoExt" label="Fecha de nacimiento (dd/mm/aaaa)"/>
	<s:select name="razonInteresFisicoExt" label="Razón de interés" list="razonesInteres" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:select name="tipoViaFisicoExt" label="Tipo de vía" list="tiposVia" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:textfield name="nombreViaFisicoExt" label="Nombre de la vía"/>
	<s:textfield name="numeroViaFisicoExt" label="Número"/>
	<s:textfield name="letraFisicoExt" label="Letra"/>
	<s:textfield name="escaleraFisicoExt" label="Escalera"/>
	<s:textfield name="pisoFisicoExt" label="Piso"/>
	<s:textfield name="puertaFisicoExt" label="Puerta"/>
	<s:textfield name="codPostalFisicoExt" label="Código postal"/>
	<s:select name="provinciaFisicoExt" label="Provincia" list="listaProvincias" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:textfield name="municipioFisicoExt" label="Municipio (código)"/>
	<s:textfield name="telefonoFisicoExt" label="Teléfono"/>
	<s:textfield name="telefonoMovilFisicoExt" label="Teléfono móvil"/>
	<s:textfield name="faxFisicoExt" label="Fax"/>
	<s:textfield name="emailFisicoExt" label="Correo electrónico"/>
	<s:select name="pais" label="País" list="listaPaises" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:textfield name="ciudad" label="Ciudad"/>
	<s:textfield name="region" label="Región"/>
	<s:submit value="Guardar"/>
</s:form>
</body></html>
