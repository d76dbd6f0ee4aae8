package es.pelvovio.plataforma.interesados;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.tramitacion.IMunicipio;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.ITipoVia;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.MunicipioTrewaImpl;
import es.pelvovio.plataforma.tramitacion.ProvinciaTrewaImpl;
import es.pelvovio.plataforma.tramitacion.TipoViaTrewaImpl;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;

/**
 * Esta clase representa los datos de contacto, de un interesado, implementados
 * en el motor de tramitación.
 * 
 */
public class DatosInteresadoImpl extends ObjetoTrewa implements IDatosInteresado {

	/**
	 * Datos del interesado en el motor de tramitación.
	 */
	private TrDatosContacto trDatos;

	/**
	 * crea una instancia de la clase DatosInteresado con los atributos no
	 * inicializados.
	 */
	public DatosInteresadoImpl() {
		trDatos = new TrDatosContacto();
	}

	/**
	 * Crea una instancia de la clase DatosInteresado sobre el objeto de
	 * contacto del motor de tramitación.
	 * 
	 * @param trDatos
	 *            objeto de contacto del motor de tramitación.
	 * @param sistema
	 *            sistema de la aplicación.
	 * @param usuario
	 *            usuario que utiliza la aplicación.
	 * @param idServicio
	 *            el servicio donde se realiza las operaciones.
	 */
	public DatosInteresadoImpl(TrDatosContacto trDatos, ISistema sistema,
			IUsuario usuario, String idServicio) {
		this.trDatos = trDatos;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	/**
	 * Crea una instancia de la clase DatosInteresado.
	 * 
	 * @param pais
	 *            el país (no se utiliza)
	 * @param nombreVia
	 *            el nombre de la vía
	 * @param numero
	 *            el número
	 * @param letra
	 *            la letra
	 * @param piso
	 *            el piso (no se utiliza)
	 * @param puerta
	 *            la puerta
	 * @param codigoPostal
	 *            el código postal
	 * @param telefono
	 *            el telefono
	 * @param telefonoMovil
	 *            el telefono Móvil
	 * @param fax
	 *            el fax
	 * @param email
	 *            el email
	 * @param codigoTipoVia
	 *            el código del tipo de vía
	 * @param codigoProvincia
	 *            el código de la provincia
	 * @param codigoMunicipio
	 *            el código del municipio
	 */
	public DatosInteresadoImpl(String pais, String nombreVia,
			String numero, String letra, String piso, String puerta,
			String codigoPostal, String telefono, String telefonoMovil,
			String fax, String email, String codigoTipoVia,
			String codigoProvincia, String codigoMunicipio) {

		this.trDatos = new TrDatosContacto();
		trDatos.setEMAIL(email);
		trDatos.setFAX(fax);
		trDatos.setTLFMOVIL(telefonoMovil);
		trDatos.setTELEFONO(telefono);

		try {
			trDatos.setCODPOSTAL(new Integer(codigoPostal));
		} catch (NumberFormatException numberEx) {
			trDatos.setCODPOSTAL(null);
		}

		trDatos.setPUERTA(puerta);
		trDatos.setLETRA(letra);

		try {
			trDatos.setNUMERO(new Integer(numero));
		} catch (NumberFormatException numberEx) {
			trDatos.setNUMERO(null);
		}

		trDatos.setNOMBREVIA(nombreVia);
		trDatos.setREFDATOCONT(new TpoPK());

		trDatos.setCODTIPOVIA(codigoTipoVia);

		trDatos.setCODMUNICIPIO(codigoMunicipio);
		trDatos.setCODPROVINCIA(codigoProvincia);
	}

	/**
	 * Crea una instancia de la clase DatosInteresado.
	 * 
	 * @param pais
	 *            el país (no se utiliza)
	 * @param nombreVia
	 *            el nombre de la vía
	 * @param numero
	 *            el número
	 * @param letra
	 *            la letra
	 * @param piso
	 *            el piso (no se utiliza)
	 * @param puerta
	 *            la puerta
	 * @param codigoPostal
	 *            el código postal
	 * @param telefono
	 *            el telefono
	 * @param telefonoMovil
	 *            el telefono Móvil
	 * @param fax
	 *            el fax
	 * @param email
	 *            el email
	 * @param codigoTipoVia
	 *            el código del tipo de vía
	 * @param codigoProvincia
	 *            el código de la provincia
	 * @param codigoMunicipio
	 *            el código del municipio
	 * @param codigoPais
	 *            el código del país
	 */
	public DatosInteresadoImpl(String pais, String nombreVia,
			String numero, String letra, String piso, String puerta,
			String codigoPostal, String telefono, String telefonoMovil,
			String fax, String email, String codigoTipoVia,
			String codigoProvincia, String codigoMunicipio, String codigoPais) {

		this.trDatos = new TrDatosContacto();
		trDatos.setEMAIL(email);
		trDatos.setFAX(fax);
		trDatos.setTLFMOVIL(telefonoMovil);
		trDatos.setTELEFONO(telefono);

		try {
			trDatos.setCODPOSTAL(new Integer(codigoPostal));
		} catch (NumberFormatException numberEx) {
			trDatos.setCODPOSTAL(null);
		}

		trDatos.setPUERTA(puerta);
		trDatos.setLETRA(letra);

		try {
			trDatos.setNUMERO(new Integer(numero));
		} catch (NumberFormatException numberEx) {
			trDatos.setNUMERO(null);
		}

		trDatos.setNOMBREVIA(nombreVia);
		trDatos.setREFDATOCONT(new TpoPK());
		trDatos.setCODTIPOVIA(codigoTipoVia);
		trDatos.setCODMUNICIPIO(codigoMunicipio);
		trDatos.setCODPROVINCIA(codigoProvincia);
		trDatos.setCODPAIS(codigoPais);
	}

	/**
	 * Crea una instancia de la clase DatosInteresado.
	 * 
	 * @param pais
	 *            el país (no se utiliza)
	 * @param nombreVia
	 *            el nombre de la vía
	 * @param numero
	 *            el número
	 * @param letra
	 *            la letra
	 * @param piso
	 *            el piso
	 * @param puerta
	 *            la puerta
	 * @param escalera
	 *            la escalera
	 * @param codigoPostal
	 *            el código postal
	 * @param telefono
	 *            el telefono
	 * @param telefonoMovil
	 *            el telefono Móvil
	 * @param fax
	 *            el fax
	 * @param email
	 *            el email
	 * @param codigoTipoVia
	 *            el código del tipo de vía
	 * @param codigoProvincia
	 *            el código de la provincia
	 * @param codigoMunicipio
	 *            el código del municipio
	 * @param codigoPais
	 *            el código del país
	 */
	public DatosInteresadoImpl(String pais, String nombreVia,
			String numero, String letra, String piso, String puerta,
			String escalera, String codigoPostal, String telefono,
			String telefonoMovil, String fax, String email,
			String codigoTipoVia, String codigoProvincia,
			String codigoMunicipio, String codigoPais) {

		this.trDatos = new TrDatosContacto();
		trDatos.setEMAIL(email);
		trDatos.setFAX(fax);
		trDatos.setTLFMOVIL(telefonoMovil);
		trDatos.setTELEFONO(telefono);

		try {
			trDatos.setCODPOSTAL(new Integer(codigoPostal));
		} catch (NumberFormatException numberEx) {
			trDatos.setCODPOSTAL(null);
		}

		trDatos.setPUERTA(puerta);
		trDatos.setLETRA(letra);
		trDatos.setESCALERA(escalera);

		try {
			trDatos.setNUMERO(new Integer(numero));
		} catch (NumberFormatException numberEx) {
			trDatos.setNUMERO(null);
		}

		try {
			trDatos.setPISO(new Integer(piso));
		} catch (NumberFormatException numberEx) {
			trDatos.setPISO(null);
		}

		trDatos.setNOMBREVIA(nombreVia);
		trDatos.setREFDATOCONT(new TpoPK());
		trDatos.setCODTIPOVIA(codigoTipoVia);
		trDatos.setCODMUNICIPIO(codigoMunicipio);
		trDatos.setCODPROVINCIA(codigoProvincia);
		trDatos.setCODPAIS(codigoPais);
	}

	/**
	 * Crea una instancia de la clase DatosInteresado.
	 * 
	 * @param pais
	 *            el país (no se utiliza)
	 * @param nombreVia
	 *            el nombre de la vía
	 * @param numero
	 *            el número
	 * @param letra
	 *            la letra
	 * @param piso
	 *            el piso
	 * @param puerta
	 *            la puerta
	 * @param escalera
	 *            la escalera
	 * @param codigoPostal
	 *            el código postal
	 * @param telefono
	 *            el telefono
	 * @param telefonoMovil
	 *            el telefono Móvil
	 * @param fax
	 *            el fax
	 * @param email
	 *            el email
	 * @param codigoTipoVia
	 *            el código del tipo de vía
	 * @param codigoProvincia
	 *            el código de la provincia
	 * @param codigoMunicipio
	 *            el código del municipio
	 * @param codigoPais
	 *            el código del país
	 * @param ciudad
	 *            la ciudad
	 * @param region
	 *            la región
	 */
	public DatosInteresadoImpl(String pais, String nombreVia,
			String numero, String letra, String piso, String puerta,
			String escalera, String codigoPostal, String telefono,
			String telefonoMovil, String fax, String email,
			String codigoTipoVia, String codigoProvincia,
			String codigoMunicipio, String codigoPais, String ciudad,
			String region) {
		this.trDatos = new TrDatosContacto();
		trDatos.setEMAIL(email);
		trDatos.setFAX(fax);
		trDatos.setTLFMOVIL(telefonoMovil);
		trDatos.setTELEFONO(telefono);

		try {
			trDatos.setCODPOSTAL(new Integer(codigoPostal));
		} catch (NumberFormatException numberEx) {
			trDatos.setCODPOSTAL(null);
		}

		trDatos.setPUERTA(puerta);
		trDatos.setLETRA(letra);
		trDatos.setESCALERA(escalera);

		try {
			trDatos.setNUMERO(new Integer(numero));
		} catch (NumberFormatException numberEx) {
			trDatos.setNUMERO(null);
		}

		try {
			trDatos.setPISO(new Integer(piso));
		} catch (NumberFormatException numberEx) {
			trDatos.setPISO(null);
		}

		trDatos.setNOMBREVIA(nombreVia);
		trDatos.setREFDATOCONT(new TpoPK());
		trDatos.setCODTIPOVIA(codigoTipoVia);
		trDatos.setCODMUNICIPIO(codigoMunicipio);
		trDatos.setCODPROVINCIA(codigoProvincia);
		trDatos.setCODPAIS(codigoPais);
		trDatos.setCIUDAD(ciudad);
		trDatos.setREGION(region);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getCodigoPostal()
	 */
	public String getCodigoPostal() {
		String codPostal = "";
		if (trDatos.getCODPOSTAL() != null) {
			codPostal = trDatos.getCODPOSTAL().toString();
			// Se completa con un cero a la izquierda si tiene cuatro cifras
			if (codPostal.length() == 4) {
				codPostal = "0" + codPostal;
			}
			return codPostal;
		} else {
			return codPostal;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getEmail()
	 */
	public String getEmail() {
		return trDatos.getEMAIL();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getEscalera()
	 */
	public String getEscalera() {
		return trDatos.getESCALERA();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getFax()
	 */
	public String getFax() {
		return trDatos.getFAX();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getLetra()
	 */
	public String getLetra() {
		return trDatos.getLETRA();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getMunicipio()
	 */
	public IMunicipio getMunicipio() {
		return new MunicipioTrewaImpl(trDatos.getMUNICIPIO(), getApiUI());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getNombreVia()
	 */
	public String getNombreVia() {
		return trDatos.getNOMBREVIA();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getNumero()
	 */
	public String getNumero() {
		if (trDatos.getNUMERO() != null) {
			return trDatos.getNUMERO().toString();
		} else {
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getPais()
	 */
	public String getPais() {
		if (trDatos.getPAIS() != null) {
			return trDatos.getPAIS().getCODPAIS();
		} else {
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getPiso()
	 */
	public String getPiso() {
		if (trDatos.getPISO() != null) {
			return trDatos.getPISO().toString();
		} else {
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getPuerta()
	 */
	public String getPuerta() {
		return trDatos.getPUERTA();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getReferencia()
	 */
	public String getReferencia() {
		if (trDatos.getREFDATOCONT() != null) {
			return trDatos.getREFDATOCONT().toString();
		} else {
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getTelefono()
	 */
	public String getTelefono() {
		return trDatos.getTELEFONO();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getTelefonoMovil()
	 */
	public String getTelefonoMovil() {
		return trDatos.getTLFMOVIL();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado
	 * #getTipoVia()
	 */
	public ITipoVia getTipoVia() {
		return new TipoViaTrewaImpl(trDatos.getTIPOVIA(), getApiUI());
	}

	/**
	 * Devuelve el objeto de contacto del motor de tramitación.
	 */
	public Object getInstanciaEnMotorTramitacion() {
		return trDatos;
	}

	/**
	 * Obtiene el objeto de contacto del motor de tramitación.
	 * 
	 * @return el objeto de contacto del motor de tramitación.
	 */
	public TrDatosContacto getTrDatos() {
		return trDatos;
	}

	/**
	 * Asigna el objeto de contacto del motor de tramitación.
	 * 
	 * @param trDatos
	 *            el objeto de contacto del motor de tramitación.
	 */
	public void setTrDatos(TrDatosContacto trDatos) {
		this.trDatos = trDatos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado#getProvincia
	 * ()
	 */
	public IProvincia getProvincia() {
		
		
		return new ProvinciaTrewaImpl(this.trDatos.getMUNICIPIO().getPROVINCIA(),this.getApiUI());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado#getRegion
	 * ()
	 */
	public String getRegion() {
		return this.trDatos.getREGION();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.interesados.IDatosInteresado#getCiudad
	 * ()
	 */
	public String getCiudad() {
		return this.trDatos.getCIUDAD();
	}
}
