<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Alta de representante</title></head>
<body>
<h1>Alta de representante</h1>
<s:actionerror/><s:fielderror/>
<s:if test="mensajeError != null"><p><s:property value="mensajeError"/></p></s:if>
<s:form action="guardarInteresadoRepresentante">
	<s:select name="tipoIdentificadorFisico" label="Tipo de identificador" list="tiposIdentificadorPersonaFisica" listKey="codigo" listValue="descripcion"/>
	<s:textfield name="numIdentificacionFisico" label="Número de identificación"/>
	<s:textfield name="nombreFisico" label="Nombre"/>
	<s:textfield name="apellido1Fisico" label="Primer apellido"/>
	<s:textfield name="apellido2Fisico" label="Segundo apellido"/>
	<s:select name="sexoFisico" label="Sexo" list="sexos"/>
	<s:textfield name="fechaNacimientoFisico" label="Fecha de nacimiento (dd/mm/aaaa)"/>
	<s:select name="razonInteresFisico" label="Razón de interés" list="razonesInteres" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:select name="tipoViaFisico" label="Tipo de vía" list="tiposVia" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:textfield name="nombreViaFisico" label="Nombre de la vía"/>
	<s:textfield name="numeroViaFisico" label="Número"/>
	<s:textfield name="letraFisico" label="Letra"/>
	<s:textfield name="escaleraFisico" label="Escalera"/>
	<s:textfield name="pisoFisico" label="Piso"/>
	<s:textfield name="puertaFisico" label="Puerta"/>
	<s:textfield name="codPostalFisico" label="Código postal"/>
	<s:select name="provinciaFisico" label="Provincia" list="listaProvincias" listKey="codigo" listValue="descripcion" headerKey="-1" headerValue="--"/>
	<s:textfield name="municipioFisico" label="Municipio (código)"/>
	<s:textfield name="telefonoFisico" label="Teléfono"/>
	<s:textfield name="telefonoMovilFisico" label="Teléfono móvil"/>
	<s:textfield name="faxFisico" label="Fax"/>
	<s:textfield name="emailFisico" label="Correo electrónico"/>
	<s:submit value="Guardar"/>
</s:form>
<h2>Representante extranjero</h2>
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
	<s:submit value="Guardar representante extranjero"/>
</s:form>
</body></html>
