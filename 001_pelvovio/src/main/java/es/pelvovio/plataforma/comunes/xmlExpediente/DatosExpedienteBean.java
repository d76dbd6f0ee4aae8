/*
 * Holds a flat record of String bean properties and converts it to and from XML with Commons
 * Betwixt. The String constructor parses XML into a new instance of this object's runtime class,
 * bound to a given root element name. It then uses BeanUtils to copy every matching property of
 * that instance into the object being built. toString goes the other way and writes the current
 * property values as indented XML. Both directions find properties through the getter/setter pairs
 * below, and reading also needs the public no-argument constructor so that Betwixt can create the
 * intermediate bean.
 */
package es.pelvovio.plataforma.comunes.xmlExpediente;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.xml.sax.SAXException;

/**
 * No property is typed or validated. Each value is stored and written back as the exact text it
 * was given, and any property never set stays null.
 */
public class DatosExpedienteBean {

	/**
	 * Each field is reached only through its getter and setter, and that is also how Betwixt and
	 * BeanUtils see it; nothing in this class reads the fields directly.
	 */
	private String codExpediente;
	private String codSolicitud;
	private String fechaSubsanacion;
	private String fechaReqInf;
	private String fechaRecep;
	private String actuacion;
	private String cuantiaConcedida;
	private String presupuesto;
	private String plazoEjecucion;
	private String causaNoConcesion;
	private String puntuacion;
	private String estadoExpediente;
	private String estadoSolicitud;
	private String publistprov;
	private String nombre;
	private String domicilio;
	private String municipio;
	private String provincia;
	private String codPostal;
	private String tipoEntidad;
	private String nombreEntidad;
	private String modalidad;
	/**
	 * Each of these becomes a bean property named after its getter and setter exactly as spelled,
	 * so getBareamacionInteresSocial gives the property and XML element bareamacionInteresSocial.
	 */
	private String baremacionNoOtrasSubvenciones;
	private String baremacionGradoCompromisoMedioambiental;
	private String baremacionExistenciaDocumentosYEstudios;
	private String baremacionTrascendenciaSocial;
	private String baremacionCapacidadPresupuestaria;
	private String baremacionDifusion;
	private String bareamacionInteresSocial;
	private String baremacionActividadesAnteriores;
	private String baremacionPoblacionMunicipio;
	private String baremacionSuperficieDependencias;
	private String baremacionEsfuerzoInversorAyuntamiento;
	private String baremacionMenorCapacidadPresupuestaria;
	private String baremacioNivelEquipamientosBasicos;
	private String baremacionObrasAccesibilidad;
	/**
	 * These are kept as text too, so a code or account number with leading zeros, such as 0049,
	 * keeps them through a parse and write round trip, which a numeric type would not.
	 */
	private String datosBancariosCodEntidad;
	private String datosBancariosCodSucursal;
	private String datosBancariosDigitoControl;
	private String datosBancariosNumCuenta;
	private String datosBancariosEntidad;
	private String datosBancariosDomicilio;
	private String datosBancariosLocalidad;
	private String datosBancariosProvincia;
	private String datosBancariosCodPostal;


	/**
	 * Betwixt writes a property only when it has a getter. BeanUtils.copyProperties in the String
	 * constructor fills a property only when this class has a setter for it. Removing either half
	 * of a pair therefore drops that field from the XML output or from parsing.
	 */
	public String getActuacion() {
		return actuacion;
	}


	public void setActuacion(String actuacion) {
		this.actuacion = actuacion;
	}


	/**
	 * The property name comes from this pair exactly as written, so renaming only the getter or
	 * only the setter splits it into two half-properties and breaks both reading and writing of
	 * this value.
	 */
	public String getBareamacionInteresSocial() {
		return bareamacionInteresSocial;
	}


	public void setBareamacionInteresSocial(String bareamacionInteresSocial) {
		this.bareamacionInteresSocial = bareamacionInteresSocial;
	}


	public String getBaremacionActividadesAnteriores() {
		return baremacionActividadesAnteriores;
	}


	public void setBaremacionActividadesAnteriores(
			String baremacionActividadesAnteriores) {
		this.baremacionActividadesAnteriores = baremacionActividadesAnteriores;
	}


	public String getBaremacionCapacidadPresupuestaria() {
		return baremacionCapacidadPresupuestaria;
	}


	public void setBaremacionCapacidadPresupuestaria(
			String baremacionCapacidadPresupuestaria) {
		this.baremacionCapacidadPresupuestaria = baremacionCapacidadPresupuestaria;
	}


	public String getBaremacionDifusion() {
		return baremacionDifusion;
	}


	public void setBaremacionDifusion(String baremacionDifusion) {
		this.baremacionDifusion = baremacionDifusion;
	}


	public String getBaremacionEsfuerzoInversorAyuntamiento() {
		return baremacionEsfuerzoInversorAyuntamiento;
	}


	public void setBaremacionEsfuerzoInversorAyuntamiento(
			String baremacionEsfuerzoInversorAyuntamiento) {
		this.baremacionEsfuerzoInversorAyuntamiento = baremacionEsfuerzoInversorAyuntamiento;
	}


	public String getBaremacionExistenciaDocumentosYEstudios() {
		return baremacionExistenciaDocumentosYEstudios;
	}


	public void setBaremacionExistenciaDocumentosYEstudios(
			String baremacionExistenciaDocumentosYEstudios) {
		this.baremacionExistenciaDocumentosYEstudios = baremacionExistenciaDocumentosYEstudios;
	}


	public String getBaremacionGradoCompromisoMedioambiental() {
		return baremacionGradoCompromisoMedioambiental;
	}


	public void setBaremacionGradoCompromisoMedioambiental(
			String baremacionGradoCompromisoMedioambiental) {
		this.baremacionGradoCompromisoMedioambiental = baremacionGradoCompromisoMedioambiental;
	}


	/**
	 * Same rule as other pairs: the property is baremacioNivelEquipamientosBasicos, and incoming
	 * XML must use that exact element name to be read.
	 */
	public String getBaremacioNivelEquipamientosBasicos() {
		return baremacioNivelEquipamientosBasicos;
	}


	public void setBaremacioNivelEquipamientosBasicos(
			String baremacioNivelEquipamientosBasicos) {
		this.baremacioNivelEquipamientosBasicos = baremacioNivelEquipamientosBasicos;
	}


	public String getBaremacionMenorCapacidadPresupuestaria() {
		return baremacionMenorCapacidadPresupuestaria;
	}


	public void setBaremacionMenorCapacidadPresupuestaria(
			String baremacionMenorCapacidadPresupuestaria) {
		this.baremacionMenorCapacidadPresupuestaria = baremacionMenorCapacidadPresupuestaria;
	}


	public String getBaremacionNoOtrasSubvenciones() {
		return baremacionNoOtrasSubvenciones;
	}


	public void setBaremacionNoOtrasSubvenciones(
			String baremacionNoOtrasSubvenciones) {
		this.baremacionNoOtrasSubvenciones = baremacionNoOtrasSubvenciones;
	}


	public String getBaremacionObrasAccesibilidad() {
		return baremacionObrasAccesibilidad;
	}


	public void setBaremacionObrasAccesibilidad(String baremacionObrasAccesibilidad) {
		this.baremacionObrasAccesibilidad = baremacionObrasAccesibilidad;
	}


	public String getBaremacionPoblacionMunicipio() {
		return baremacionPoblacionMunicipio;
	}


	public void setBaremacionPoblacionMunicipio(String baremacionPoblacionMunicipio) {
		this.baremacionPoblacionMunicipio = baremacionPoblacionMunicipio;
	}


	public String getBaremacionSuperficieDependencias() {
		return baremacionSuperficieDependencias;
	}


	public void setBaremacionSuperficieDependencias(
			String baremacionSuperficieDependencias) {
		this.baremacionSuperficieDependencias = baremacionSuperficieDependencias;
	}


	public String getBaremacionTrascendenciaSocial() {
		return baremacionTrascendenciaSocial;
	}


	public void setBaremacionTrascendenciaSocial(
			String baremacionTrascendenciaSocial) {
		this.baremacionTrascendenciaSocial = baremacionTrascendenciaSocial;
	}


	public String getCausaNoConcesion() {
		return causaNoConcesion;
	}


	public void setCausaNoConcesion(String causaNoConcesion) {
		this.causaNoConcesion = causaNoConcesion;
	}


	public String getCodExpediente() {
		return codExpediente;
	}


	public void setCodExpediente(String codExpediente) {
		this.codExpediente = codExpediente;
	}


	public String getCodPostal() {
		return codPostal;
	}


	public void setCodPostal(String codPostal) {
		this.codPostal = codPostal;
	}


	public String getCodSolicitud() {
		return codSolicitud;
	}


	public void setCodSolicitud(String codSolicitud) {
		this.codSolicitud = codSolicitud;
	}


	public String getCuantiaConcedida() {
		return cuantiaConcedida;
	}


	public void setCuantiaConcedida(String cuantiaConcedida) {
		this.cuantiaConcedida = cuantiaConcedida;
	}


	public String getDatosBancariosCodEntidad() {
		return datosBancariosCodEntidad;
	}


	public void setDatosBancariosCodEntidad(String datosBancariosCodEntidad) {
		this.datosBancariosCodEntidad = datosBancariosCodEntidad;
	}


	public String getDatosBancariosCodPostal() {
		return datosBancariosCodPostal;
	}


	public void setDatosBancariosCodPostal(String datosBancariosCodPostal) {
		this.datosBancariosCodPostal = datosBancariosCodPostal;
	}


	public String getDatosBancariosCodSucursal() {
		return datosBancariosCodSucursal;
	}


	public void setDatosBancariosCodSucursal(String datosBancariosCodSucursal) {
		this.datosBancariosCodSucursal = datosBancariosCodSucursal;
	}


	public String getDatosBancariosDigitoControl() {
		return datosBancariosDigitoControl;
	}


	public void setDatosBancariosDigitoControl(String datosBancariosDigitoControl) {
		this.datosBancariosDigitoControl = datosBancariosDigitoControl;
	}


	public String getDatosBancariosDomicilio() {
		return datosBancariosDomicilio;
	}


	public void setDatosBancariosDomicilio(String datosBancariosDomicilio) {
		this.datosBancariosDomicilio = datosBancariosDomicilio;
	}


	public String getDatosBancariosEntidad() {
		return datosBancariosEntidad;
	}


	public void setDatosBancariosEntidad(String datosBancariosEntidad) {
		this.datosBancariosEntidad = datosBancariosEntidad;
	}


	public String getDatosBancariosLocalidad() {
		return datosBancariosLocalidad;
	}


	public void setDatosBancariosLocalidad(String datosBancariosLocalidad) {
		this.datosBancariosLocalidad = datosBancariosLocalidad;
	}


	public String getDatosBancariosNumCuenta() {
		return datosBancariosNumCuenta;
	}


	public void setDatosBancariosNumCuenta(String datosBancariosNumCuenta) {
		this.datosBancariosNumCuenta = datosBancariosNumCuenta;
	}


	public String getDatosBancariosProvincia() {
		return datosBancariosProvincia;
	}


	public void setDatosBancariosProvincia(String datosBancariosProvincia) {
		this.datosBancariosProvincia = datosBancariosProvincia;
	}


	public String getDomicilio() {
		return domicilio;
	}


	public void setDomicilio(String domicilio) {
		this.domicilio = domicilio;
	}


	public String getEstadoExpediente() {
		return estadoExpediente;
	}


	public void setEstadoExpediente(String estadoExpediente) {
		this.estadoExpediente = estadoExpediente;
	}


	public String getEstadoSolicitud() {
		return estadoSolicitud;
	}


	public void setEstadoSolicitud(String estadoSolicitud) {
		this.estadoSolicitud = estadoSolicitud;
	}


	public String getFechaRecep() {
		return fechaRecep;
	}


	public void setFechaRecep(String fechaRecep) {
		this.fechaRecep = fechaRecep;
	}


	public String getFechaReqInf() {
		return fechaReqInf;
	}


	public void setFechaReqInf(String fechaReqInf) {
		this.fechaReqInf = fechaReqInf;
	}


	public String getFechaSubsanacion() {
		return fechaSubsanacion;
	}


	public void setFechaSubsanacion(String fechaSubsanacion) {
		this.fechaSubsanacion = fechaSubsanacion;
	}


	public String getModalidad() {
		return modalidad;
	}


	public void setModalidad(String modalidad) {
		this.modalidad = modalidad;
	}


	public String getMunicipio() {
		return municipio;
	}


	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}


	public String getNombre() {
		return nombre;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public String getNombreEntidad() {
		return nombreEntidad;
	}


	public void setNombreEntidad(String nombreEntidad) {
		this.nombreEntidad = nombreEntidad;
	}


	public String getPlazoEjecucion() {
		return plazoEjecucion;
	}


	public void setPlazoEjecucion(String plazoEjecucion) {
		this.plazoEjecucion = plazoEjecucion;
	}


	public String getPresupuesto() {
		return presupuesto;
	}


	public void setPresupuesto(String presupuesto) {
		this.presupuesto = presupuesto;
	}


	public String getProvincia() {
		return provincia;
	}


	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}


	public String getPublistprov() {
		return publistprov;
	}


	public void setPublistprov(String publistprov) {
		this.publistprov = publistprov;
	}


	public String getPuntuacion() {
		return puntuacion;
	}


	public void setPuntuacion(String puntuacion) {
		this.puntuacion = puntuacion;
	}


	public String getTipoEntidad() {
		return tipoEntidad;
	}


	public void setTipoEntidad(String tipoEntidad) {
		this.tipoEntidad = tipoEntidad;
	}

	/**
	 * Betwixt calls this constructor to create the intermediate bean while parsing, so it must
	 * stay public and argument-free for the String constructor to work.
	 */
	public DatosExpedienteBean(){}

	/**
	 * Convierte un String en formato XML a un Objeto con un Class determinado
	 * @param xml XML en formato cadena
	 * @throws ArchitectureException
	 */
	public DatosExpedienteBean (String xml, String nombreRegistro) throws ArchitectureException {

		// A new reader is built on each call, so no parser state is shared between instances or
		// threads.
		try {
			BeanReader reader = new BeanReader();
			// No se resuelven entidades externas del XML recibido
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Maps String and primitive properties to child elements instead of attributes, so
			// input is expected in the form <root><codExpediente>123</codExpediente>...</root>.
			reader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
			// Turns off Betwixt's id and idref attributes, so none are expected on read; toString
			// sets the same option, so its output can be parsed back here.
			reader.getBindingConfiguration().setMapIDs(false);
			// Binds the root element named nombreRegistro to the runtime class of this, so a
			// subclass instance parses into a new subclass instance. For
			// <expediente>...</expediente>, nombreRegistro must be "expediente" or the root
			// matches no rule.
			reader.registerBeanClass(nombreRegistro, this.getClass());
			// Betwixt fills the new instance through its setters. That instance is used only as
			// the source for the copy below and is then discarded.
			Object beanLeido = reader.parse(new StringReader(xml));
			// Copies each property that is readable on beanLeido and writable on this. If parse returned
			// null, BeanUtils throws IllegalArgumentException, which is unchecked and not caught
			// below.
			BeanUtils.copyProperties(this, beanLeido);
			
		} catch (IntrospectionException e1) {
			// Each checked exception from registration, parsing or copying is rethrown as
			// ArchitectureException with only the original message text, so the cause's type and
			// stack trace are not passed on.
			throw new ArchitectureException(e1.getMessage());
		} catch (IOException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (SAXException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new ArchitectureException(e.getMessage());
		}
	}

	/**
	 * Genera un XML del objeto.  Sirve para convertir un objeto en una cadena XML.
	 */
	@Override
	public String toString(){

		// Stays null if writing fails, so callers get null, and string concatenation shows the
		// text "null" instead of XML.
		String result = null;
		try {
			// Output is collected in memory, and a new writer is made per call, so concurrent
			// calls on different beans do not share a buffer.
			StringWriter swriter = new StringWriter();
			BeanWriter writer = new BeanWriter(swriter);
			// Matches the reader setting in the constructor, so no id attributes are added that
			// the parser would then have to accept.
			writer.getBindingConfiguration().setMapIDs(false);
			
			// Adds line breaks and indentation between elements; it affects layout only and
			// changes no property values.
			writer.enablePrettyPrint();
			// Writes a root element plus one child element per readable property. Betwixt picks
			// the root element's name from the class, not from any nombreRegistro, so reading this
			// output back needs the name Betwixt chose here.
			writer.write(this);

			result = swriter.toString();
		} catch (IOException e) {
			// Failures are only printed to standard error, and the method then returns null. Every
			// implicit toString call, such as logging or concatenation, runs a full serialization
			// that can end this way.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}

		return result;
	}

}
