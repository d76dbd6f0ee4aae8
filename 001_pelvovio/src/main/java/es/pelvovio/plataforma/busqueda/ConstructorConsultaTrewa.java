/*
 * Turns a map of search parameters into one query string of field:value clauses joined by AND, for
 * searching expedientes. construirConsulta walks a fixed list of keys in order. Each private
 * helper reads one key and returns either a finished clause or an empty string, and empty results
 * are skipped, so absent keys add nothing. Most clauses come from creaParametroTextoSimple, while
 * the date range, the numbered casilla entries and the default entry have their own builders. The
 * map is only read, and nothing is kept between calls.
 */
package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.busqueda.IConstructorConsultaBuscador;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ConstructorConsultaTrewa implements IConstructorConsultaBuscador {

	public static final String OR = " OR ";
	public static final String AND = " AND ";
	
	@Override
	public String construirConsulta(Map<String, String> parametrosBusqueda) throws ArchitectureException{
		// Each block below adds AND only when the builder already holds something, so the first
		// clause present starts the string, and a map with none of these keys yields an empty
		// string.
		StringBuilder result = new StringBuilder("");

		// conformo la cadena de  búsqueda
		boolean hayParametros = false; // booleam para saber si hay algún
		// parámetro en la búsqueda

		// si está definido el valor a buscar
		if (!"".equals(parametroPorDefecto(parametrosBusqueda))) {
			// The default entry is added verbatim, with no field name in front, so it can carry
			// free text or a whole query fragment.
			result.append(parametroPorDefecto(parametrosBusqueda));
			hayParametros = true;
		}

		// número de expediente
		if (!"".equals(parametroNumeroExpediente(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			// Each helper is called twice, once to test and once to append; the helpers only read
			// the map, so both calls give the same clause.
			result.append(parametroNumeroExpediente(parametrosBusqueda));

			hayParametros = true;
		}
		
		// estado archivado expediente
		if (!"".equals(parametroArchivadoExpediente(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroArchivadoExpediente(parametrosBusqueda));

			hayParametros = true;
		}

		// título del expediente
		if (!"".equals(parametroTituloExpediente(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroTituloExpediente(parametrosBusqueda));
		}
		
		// otros datos del expediente
		if (!"".equals(parametroOtrosDatosExpediente(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroOtrosDatosExpediente(parametrosBusqueda));

			hayParametros = true;
		}
		
		// observaciones del expediente
		if (!"".equals(parametroObservaciones(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroObservaciones(parametrosBusqueda));

			hayParametros = true;
		}
		
		// fecha de alta expediente
		if (!"".equals(parametroFechaAlta(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			// Unlike the text clauses, this one can throw ArchitectureException when a date in the
			// range fails to parse, which aborts the whole query.
			result.append(parametroFechaAlta(parametrosBusqueda));

			hayParametros = true;
		}
		
		//Documento
		if (!"".equals(parametroDocumentos(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroDocumentos(parametrosBusqueda));

			hayParametros = true;
		}
		
		//Usuarios Asignados
		if (!"".equals(parametroUsuariosAsignados(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroUsuariosAsignados(parametrosBusqueda));

			hayParametros = true;
		}
		
		//Unidad Organizativa
		if (!"".equals(parametroUnidadOrganizativa(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroUnidadOrganizativa(parametrosBusqueda));

			hayParametros = true;
		}

		
		// Obtenemos las casillas que solicitan la instancia
		if (null != parametrosBusqueda.get("contador") && !"1".equals(parametrosBusqueda.get("contador"))) { // 1 por defecto
			// The counter is one more than the number of casilla entries: with contador 3 the loop
			// adds casilla1 and casilla2. A non-numeric value makes parseInt throw
			// NumberFormatException, and any value below 2 adds nothing.
			int contador = Integer.parseInt(parametrosBusqueda.get("contador"));

			for (int i = 1; i < contador; i++) {
				if (result.length() > 0) {
					result.append(AND);
				}

				result.append(parametroCasillaSolicita(parametrosBusqueda, i));
			}
		}

		// procedimiento
		if (!"".equals(parametroProcedimiento(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroProcedimiento(parametrosBusqueda));

		}
		
		// fase
		if (!"".equals(parametroFase(parametrosBusqueda))) {
			if (result.length() > 0) {
				result.append(AND);
			}

			result.append(parametroFase(parametrosBusqueda));

		}

		return result.toString();
	}
	

	/**
	 * Reads the entry stored under the empty-string key; a missing key gives an empty result, so
	 * the caller skips it.
	 */
	private String parametroPorDefecto(Map<String, String> parametrosBusqueda){
		String result = "";
		
		if (parametrosBusqueda.get("") != null) {
			result = parametrosBusqueda.get("");		} 
		
		return result;
	}
	
	private String parametroNumeroExpediente(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "numeroExp");
	}
	
	private String parametroArchivadoExpediente(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "archivadoExp");
	}

	private String parametroTituloExpediente(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "tituloExp");
	}
	
	private String parametroProcedimiento(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "procedimientoId");
	}
	
	private String parametroFase(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "fase");
	}

	private String parametroUnidadOrganizativa(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "unidadOrg");
	}
	
	private String parametroOtrosDatosExpediente(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "otrosDatosExpediente");
	}
	
	private String parametroObservaciones(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "observacionesExp");
	}

	private String parametroDocumentos(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "documentos");
	}
	
	private String parametroUsuariosAsignados(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "usuariosExp");
	}
	
	/**
	 * Two-step lookup: casilla<i> holds a name, and that name plus _casillaSolicita serves both as
	 * the clause's field and as the key for its value. With casilla1 mapped to X, the result is
	 * X_casillaSolicita: followed by the value stored under X_casillaSolicita.
	 */
	private String parametroCasillaSolicita(Map<String, String> parametrosBusqueda, int contador){
		String result = "";
		
		if (parametrosBusqueda.get("casilla" + contador) != null) {
			String nombre = parametrosBusqueda.get("casilla" + contador) +  "_casillaSolicita";
			result = nombre + ":" + parametrosBusqueda.get(nombre);
		} 
		
		return result;
	}

	/**
	 * Builds nombreParametro:value when the key maps to a non-null value, so numeroExp mapped to
	 * 123 gives numeroExp:123. An empty value still yields numeroExp:, which is not empty and so
	 * is appended.
	 */
	private String creaParametroTextoSimple(Map<String, String> parametrosBusqueda, String nombreParametro){
		String result = "";
		
		if (parametrosBusqueda.get(nombreParametro) != null) {
			result = nombreParametro + ":" + parametrosBusqueda.get(nombreParametro);
		}
		
		return result;

	}
	
	/**
	 * Builds a range clause from a value of the form from,to, where each side is blank or a
	 * yyyy-MM-dd day.
	 */
	private String parametroFechaAlta(Map<String, String> parametrosBusqueda)
			throws ArchitectureException {
		String result = "";
		
		try {
			// si no están vacíos
			if (parametrosBusqueda.get("fechaAltaExp") != null) {

				// comprobación de que es un rango (se conservan los extremos vacíos)
				String[] rangoFechas = parametrosBusqueda.get("fechaAltaExp")
						.split(",", -1);

				// Date fechas
				Date datNulo = null;
				// The split keeps empty ends, so from, or ,to leaves one side blank, and that side
				// becomes an open end. The value must contain a comma, because index 1 is read
				// unconditionally.
				Date fechaDesde = (!"".equals(rangoFechas[0].trim())) ? new SimpleDateFormat(
						"yyyy-MM-dd").parse(rangoFechas[0]) : datNulo;
				Date fechaHasta = (!"".equals(rangoFechas[1].trim())) ? new SimpleDateFormat(
						"yyyy-MM-dd").parse(rangoFechas[1]) : datNulo;

				// Parsing and formatting both use the default time zone, so a parsed day prints as
				// its midnight with a literal Z appended. A blank side prints as *.
				String fechaInicial = (fechaDesde != null) ? new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss'Z'").format(fechaDesde) : "*";

				String fechaFinal = (fechaHasta != null) ? new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss'Z'").format(fechaHasta) : "*";

				// With D standing for a day, the value D, gives fechaAltaExp:[DT00:00:00Z TO *],
				// and ,D gives fechaAltaExp:[* TO DT00:00:00Z].
				result = "fechaAltaExp" + ":[" + fechaInicial + " TO "
						+ fechaFinal + "]";
			}
		} catch (ParseException e) {
			// The parse failure is rethrown as ArchitectureException carrying only its message.
			throw new ArchitectureException(e.getMessage());
		}

		return result;
		
	}

}
