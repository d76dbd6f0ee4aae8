package es.pelvovio.plataforma.actions.procesa;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;
import es.pelvovio.plataforma.actions.formula.OtrosDatosExpedientesGestion;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.web.context.WebApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.exception.TrException;

/**
 * Loads and saves the values of one form inside the "otros datos" XML of the expediente returned
 * by getRefExpedienteCreado. Each form is a formulario element identified by id-formulario,
 * holding campo elements with nombre and valor.
 */
public class ProcesamientoOtrosDatosAction extends ProcesaAltaAction implements
		IProcesaOperacionesVariables, Serializable {

	private static final long serialVersionUID = 6535574841718381197L;
	
	
	/**
	 * Obtiene las variables del formulario a partir del XML de otros datos asociado
	 * al expediente
	 */
	@Override
	public Map<String, String> establecerVariables(List<VariableFormularioDTO> variables) {
		
		// A LinkedHashMap keeps the fields in the order they appear in the XML.
		Map<String, String> mapaVariables = new LinkedHashMap<String, String>();
		
		
		WebApplicationContext cont = obtenerContexto();
		// The service is looked up by bean name in the web application context on every call.
		IConsultaExpedienteService consultaExpediente = 
			(IConsultaExpedienteService)cont.getBean("consultaExpedienteService");
		// obtenemos el expediente
		String refExpediente = getRefExpedienteCreado();

		try {
			
			OtrosDatosExpedientesGestion otrosDatos = 
				consultaExpediente.obtenerOtrosDatosExpedientesGestion(refExpediente);
			String xmlOtros = otrosDatos.getXmlOtrosDatos();
			if(xmlOtros!=null) {
				// The text is trimmed because the parser rejects any whitespace before the XML
				// declaration.
				String xmlOtrosDatos = xmlOtros.trim();
				
				Document document = obtenerDocumentoAPartirDeRecurso(xmlOtrosDatos);
				
				String numFormulario = getNumeroFormulario();
	
				// obtenemos elemento FORMULARIO que coincida con el numero de formulario
				boolean formularioEncontrado = false;
				NodeList listaFormularios = document.getElementsByTagName("formulario");
	            Node nodoFormularioBuscado = null;
	            
	            
				if (listaFormularios != null) {
					// The loop stops at the first form whose id-formulario matches, so with
					// duplicate ids the first one in document order wins.
					for (int m = 0; m < listaFormularios.getLength() && !formularioEncontrado; m++) {
	
						Node nodoFormulario = listaFormularios.item(m);
						NamedNodeMap atributos = nodoFormulario.getAttributes();
						for (int k = 0; k < atributos.getLength(); k++) {
							Node atributo = atributos.item(k);
							String nombreAtributo = atributo.getNodeName();
							if (nombreAtributo.equals("id-formulario")) {
								Node n = atributo.getFirstChild();
								// The attribute value is read from its first child text node.
								String valorAtributo = n.getNodeValue();
	
								if (valorAtributo.equals(numFormulario)) {
									formularioEncontrado = true;
									nodoFormularioBuscado = nodoFormulario;									
								}
							}
						}
					}
				}
				
				if(nodoFormularioBuscado!=null) {

					String clave = null;
					String val = null;
					NodeList hijosFormulario = nodoFormularioBuscado.getChildNodes();					
					for (int j = 0; j < hijosFormulario.getLength(); j++) {
						Node hijo = hijosFormulario.item(j);
						if (hijo.getNodeName().equals("campo")) {

							NodeList listaNodosCampo = hijo.getChildNodes();
							clave = null;//El reseteo evita arrastrar el nombre o valor del campo anterior
							val = null;
							for (int i = 0; i < listaNodosCampo.getLength(); i++) {
								Node hijoCampo = listaNodosCampo.item(i);
								if (hijoCampo.getNodeName().equals("nombre")) {
									clave = hijoCampo.getFirstChild().getNodeValue();
								} else if (hijoCampo.getNodeName().equals(
										"valor") && hijoCampo.getFirstChild() != null) {
									// An empty valor element has no child node, so its value comes
									// back as null. procesarCamposFormulario writes a null value
									// as an empty element, so a null value survives a save and
									// reload.
									val = hijoCampo.getFirstChild().getNodeValue();
								}
							}
							// One entry is added per campo. A later campo with the same name
							// overwrites the value but keeps the first position in the map.
							mapaVariables.put(clave, val);
						}
					}
				
				}

					
			}
			
		}  catch (ArchitectureException e) {
			
			// Every failure is thrown before the first put, and it is passed on to the caller
			// instead of returning an empty map.
			throw new IllegalStateException(e);
		}


		
		return mapaVariables;
	}
	
	/**
	 * Guarda el documento XML en otros datos del expediente
	 */
	@Override
	public void guardaVariables(Map<String, String> variables) {
		
		WebApplicationContext cont = obtenerContexto();
		IConsultaExpedienteService consultaExpediente = 
			(IConsultaExpedienteService)cont.getBean("consultaExpedienteService");
		// obtenemos el expediente
		String refExpediente = getRefExpedienteCreado();
		try {
			TrExpediente exp = consultaExpediente.obtenerExpedienteParaFormula(refExpediente);
			String numeroExp = exp.getNUMEXP();
			String xmlOtros = null;
			OtrosDatosExpedientesGestion otrosDatos = 
				consultaExpediente.obtenerOtrosDatosExpedientesGestion(refExpediente);
			xmlOtros = otrosDatos.getXmlOtrosDatos();
			if(xmlOtros==null) {
				// With no stored XML, a whole new document is built containing only this form.
				xmlOtros = obtenerXmlOtrosDatos(variables, numeroExp, getNumeroFormulario()).toString();
			} else {
				
				String xmlOtrosDatos = xmlOtros.trim();
				Document document = obtenerDocumentoAPartirDeRecurso(xmlOtrosDatos);
				
				String numFormulario = getNumeroFormulario();
	
				NodeList listaFormularios2 = document.getElementsByTagName("formularios");
				
				Node root = listaFormularios2.item(0);


				boolean formularioEncontrado = false;
				NodeList listaFormularios = document.getElementsByTagName("formulario");
	            Node nodoFormularioBuscado = null;

				if (listaFormularios != null) {
					for (int m = 0; m < listaFormularios.getLength() && !formularioEncontrado; m++) {
	
						Node nodoFormulario = listaFormularios.item(m);
						NamedNodeMap atributos = nodoFormulario.getAttributes();
						for (int k = 0; k < atributos.getLength(); k++) {
							Node atributo = atributos.item(k);
							String nombreAtributo = atributo.getNodeName();
							if (nombreAtributo.equals("id-formulario")) {
								Node n = atributo.getFirstChild();
								String valorAtributo = n.getNodeValue();
	
								if (valorAtributo.equals(numFormulario)) {
									formularioEncontrado = true;
									nodoFormularioBuscado = nodoFormulario;									
								}
							}
						}
					}
				}
				
				if(nodoFormularioBuscado==null) { // no existe, se añade
					StringBuffer xmlNuevoFormulario = new StringBuffer();
					
					// With an empty or null map, procesarFormulario writes only indentation and no
					// formulario element. Here that means nothing is added, and in the else branch
					// the existing form is simply dropped.
					procesarFormulario(variables, xmlNuevoFormulario, numFormulario);
					
					// The new form goes in just before the closing formularios tag, so forms
					// already stored keep their order.
					xmlOtros = xmlOtrosDatos.replace("</formularios>", 
							xmlNuevoFormulario.toString()+"</formularios>");
					
				} else { // ya existe, luego hay que reemplazarlo

					// This text search must match the form exactly as procesarFormulario writes
					// it, with id-formulario as the only attribute and in double quotes, since the
					// DOM match above ignores formatting.
					String cadenaFormulario = "<formulario id-formulario=\""+numFormulario+"\">";
					int posInicio = xmlOtrosDatos.indexOf(cadenaFormulario);
					// The search for the closing tag starts at the opening tag, so it finds this
					// form's own end and not an earlier form's. Forms are never nested.
					int posFinal = xmlOtrosDatos.indexOf("</formulario>", posInicio);
					
					String xmlFormularioReemplazar = xmlOtrosDatos.substring(posInicio, 
							posFinal+"</formulario>".length());
					
					// Every occurrence of the exact form text is removed, and the new version is
					// then added before the closing tag. So an updated form always moves to the
					// last position.
					String xmlSinFormulario  = xmlOtrosDatos.replace(xmlFormularioReemplazar, "");
					StringBuffer buf = new StringBuffer();
					procesarFormulario(variables, buf, numFormulario);
					
					xmlOtros = xmlSinFormulario.replace("</formularios>", 
							buf.toString()+"</formularios>");

				}
			}
			
			
			// The stored XML is replaced as a whole. An exception anywhere above skips the save,
			// so nothing is written.
			consultaExpediente.guardarOtrosDatosExpediente(xmlOtros, refExpediente);
			
		}  catch (ArchitectureException e) {
			
			throw new IllegalStateException(e);
		} catch (BusinessException e) {
			
			throw new IllegalStateException(e);
		} catch (TrException e) {
			
			throw new IllegalStateException(e);
		}
	}

	
	/**
	 * Crea un documento a partir de un recurso de texto
	 * XML
	 * 
	 * @return documento Document
	 * 
	 * @throws ArchitectureException
	 */
	private final Document obtenerDocumentoAPartirDeRecurso(String xmlOtrosDatos) throws ArchitectureException {
	
		try {
				
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Documents with a DOCTYPE are rejected, so no external entity is ever resolved. That
			// case, or a parser without this feature, ends in an ArchitectureException.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// sin DOCTYPE ni entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
	
			DocumentBuilder builder = factory.newDocumentBuilder();
	
			// The bytes are taken as UTF-8 to match the encoding declared by abrirEtiquetaXml.
			InputStream is = new ByteArrayInputStream(xmlOtrosDatos.getBytes("UTF-8"));

			return builder.parse(is);
	
		} catch (SAXParseException spe) {

			throw new ArchitectureException(
					"MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", spe
							.getMessage());

		} catch (ParserConfigurationException e) {

			throw new ArchitectureException(
					"MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", e
							.getMessage());
		} catch (IOException e) {

			throw new ArchitectureException(
					"MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", e
							.getMessage());
		} catch (SAXException e) {

			throw new ArchitectureException(
					"MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", e
							.getMessage());
		}
	}
	
	/**
	 * Obtiene el XML con los datos introducidos al formulario asociado al expediente
	 * @param variables variables del formulario
	 * @param numeroExp numero del expediente
	 * @param numeroForm numero del formulario
	 * @return datos del formulario en formato XML
	 */
	private StringBuffer obtenerXmlOtrosDatos(Map<String, String> variables, String numeroExp,
			String numeroForm) {
	
		// The call order fixes the element order of the document: datos-vea, entrega,
		// numero-expediente, asiento-aries, fecha, nif-presentador, formularios.
		StringBuffer xmlOtrosDatos = new StringBuffer();
		
		abrirEtiquetaXml(xmlOtrosDatos);
		abrirEtiquetaEntrega(xmlOtrosDatos);
		incluirEtiquetaNumeroExpediente(numeroExp, xmlOtrosDatos);
		incluirEtiquetaAsientoAries(xmlOtrosDatos);
		incluirEtiquetaFecha(xmlOtrosDatos);
		incluirEtiquetaNifPresentador(xmlOtrosDatos);
		procesarFormularios(variables, xmlOtrosDatos, numeroForm);
		cerrarEtiquetaEntrega(xmlOtrosDatos);
		cerrarEtiquetaXml(xmlOtrosDatos);
		
		return xmlOtrosDatos;
						
	}
	
	/**
	 * @param xmlOtrosDatos
	 */
	private void abrirEtiquetaXml(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		insertarSaltoLinea(xmlOtrosDatos);
		xmlOtrosDatos.append("<datos-vea>");
		insertarSaltoLinea(xmlOtrosDatos);
	}
	
	/**
	 * @param xmlOtrosDatos
	 */
	private void cerrarEtiquetaXml(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("</datos-vea>");
		insertarSaltoLinea(xmlOtrosDatos);
	}


	/**
	 * @param numeroExp
	 * @param xmlOtrosDatos
	 */
	private void incluirEtiquetaNumeroExpediente(String numeroExp,
			StringBuffer xmlOtrosDatos) {
		insertarTabulado(1, xmlOtrosDatos);
		xmlOtrosDatos.append("<numero-expediente>");
		xmlOtrosDatos.append(numeroExp);
		xmlOtrosDatos.append("</numero-expediente>");
		insertarSaltoLinea(xmlOtrosDatos);
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void abrirEtiquetaCampo(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("<campo>");
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void cerrarEtiquetaCampo(StringBuffer xmlOtrosDatos) {
		// Four tabs line the closing tag up with the opening one written in
		// procesarCamposFormulario.
		insertarTabulado(4, xmlOtrosDatos);
		xmlOtrosDatos.append("</campo>");
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void abrirEtiquetaNombreCampo(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("<nombre>");
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void cerrarEtiquetaNombreCampo(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("</nombre>");
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void abrirEtiquetaValorCampo(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("<valor>");
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void cerrarEtiquetaValorCampo(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("</valor>");
	}

	/**
	 * Inserta un salto de linea en el XML
	 * @param xmlOtrosDatos XML
	 */
	private void insertarSaltoLinea(StringBuffer xmlOtrosDatos) {
		xmlOtrosDatos.append("\n");
	}

	/**
	 * Inserta un tabulado en el XML
	 * @param numeroTabulaciones cuantos tabulados se agregaran
	 * @param xmlOtrosDatos XML de destino
	 */
	private void insertarTabulado(Integer numeroTabulaciones, StringBuffer xmlOtrosDatos) {
		for(int i=0;i < numeroTabulaciones.intValue(); i++){
			xmlOtrosDatos.append("\t");
		}
	}

	/**
	 * Inserta un codigo ficticio de asiento al registro
	 * @param xmlOtrosDatos XML de destino
	 */
	private void incluirEtiquetaAsientoAries(StringBuffer xmlOtrosDatos) {
		insertarTabulado(1, xmlOtrosDatos);
		xmlOtrosDatos.append("<asiento-aries>");
		// A constant value is always written here, never a real registry code.
		xmlOtrosDatos.append("codigo");
		xmlOtrosDatos.append("</asiento-aries>");
		insertarSaltoLinea(xmlOtrosDatos);
	}

	/**
	 * Inserta la etiqueta de entrega
	 * @param xmlOtrosDatos XML de destino
	 */
	private void abrirEtiquetaEntrega(StringBuffer xmlOtrosDatos) {
		insertarTabulado(1, xmlOtrosDatos);
		xmlOtrosDatos.append("<entrega>");
		insertarSaltoLinea(xmlOtrosDatos);
	}

	/**
	 * Cierra la etiqueta de entrega
	 * @param xmlOtrosDatos XML de destino
	 */
	private void cerrarEtiquetaEntrega(StringBuffer xmlOtrosDatos) {
		insertarTabulado(1, xmlOtrosDatos);
		xmlOtrosDatos.append("</entrega>");
		insertarSaltoLinea(xmlOtrosDatos);
	}

	/**
	 * Inserta un Nif del Usuario
	 * @param xmlOtrosDatos XML de destino
	 */
	private void incluirEtiquetaNifPresentador(StringBuffer xmlOtrosDatos) {
		insertarTabulado(1, xmlOtrosDatos);
		xmlOtrosDatos.append("<nif-presentador>");
		// This needs a user stored under "usuario_en_sesion" in the current ActionContext session.
		// Its identifier is written as the NIF.
		Map session = ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		xmlOtrosDatos.append(user.getUsuario().getIdentificador());
		xmlOtrosDatos.append("</nif-presentador>");
		insertarSaltoLinea(xmlOtrosDatos);
	}

	/**
	 * Cierra la etiqueta de formularios
	 * @param xmlOtrosDatos XML de salida
	 */
	private void cerrarEtiquetaFormularios(StringBuffer xmlOtrosDatos) {
		insertarTabulado(2, xmlOtrosDatos);
		xmlOtrosDatos.append("</formularios>");
	}

	/**
	 * Inserta la fecha del servidor en el XML
	 * @param xmlOtrosDatos XML de destino
	 */
	private void incluirEtiquetaFecha(StringBuffer xmlOtrosDatos) {
		Calendar date = Calendar.getInstance();
		// The date uses two-digit day and month and a four-digit year, taken from the server clock
		// and default time zone.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");		
		String fechaFormateada = formato.format(date.getTime());
		insertarTabulado(1, xmlOtrosDatos);
		xmlOtrosDatos.append("<fecha>");
		xmlOtrosDatos.append(fechaFormateada);
		xmlOtrosDatos.append("</fecha>");
		insertarSaltoLinea(xmlOtrosDatos);
	}

	/**
	 * Procesa todos los formularios
	 * @param variables variables del formulario
	 * @param xmlOtrosDatos XML donde guardar
	 * @param numeroForm numero del formulario
	 */
	private void procesarFormularios(Map<String, String> variables, StringBuffer xmlOtrosDatos,
			String numeroForm) {
		
		abrirEtiquetaFormularios(xmlOtrosDatos);
		insertarSaltoLinea(xmlOtrosDatos);

		procesarFormulario(variables, xmlOtrosDatos, numeroForm);
		cerrarEtiquetaFormularios(xmlOtrosDatos);
		insertarSaltoLinea(xmlOtrosDatos);
		

		
	}

	/**
	 * @param variables
	 * @param xmlOtrosDatos
	 * @param numeroForm
	 */
	private void procesarFormulario(Map<String, String> variables,
			StringBuffer xmlOtrosDatos, String numeroForm) {
		insertarTabulado(3, xmlOtrosDatos);
		// A formulario element is written only when there is at least one variable. Only the
		// leading tabs are written otherwise.
		if (variables != null && !variables.isEmpty()) {
			xmlOtrosDatos.append("<formulario id-formulario=\"");
			xmlOtrosDatos.append(numeroForm);
			xmlOtrosDatos.append("\">");
			insertarSaltoLinea(xmlOtrosDatos);
			procesarCamposFormulario(variables, xmlOtrosDatos);
			insertarTabulado(3, xmlOtrosDatos);
			xmlOtrosDatos.append("</formulario>");
			insertarSaltoLinea(xmlOtrosDatos);
		}
		
	}

	/**
	 * @param xmlOtrosDatos
	 */
	private void abrirEtiquetaFormularios(StringBuffer xmlOtrosDatos) {
		insertarTabulado(2, xmlOtrosDatos);
		xmlOtrosDatos.append("<formularios>");
	}

	
	/**
	 * @param mapaCampos
	 * @param xmlOtrosDatos
	 */
	private void procesarCamposFormulario(
			Map<String, String> mapaCampos, StringBuffer xmlOtrosDatos) {
		Set<String> listaClaves = mapaCampos.keySet();
		
		for(String claveActual : listaClaves) {
			
			    String campoFormulario = mapaCampos.get(claveActual);

				insertarTabulado(4, xmlOtrosDatos);
				abrirEtiquetaCampo(xmlOtrosDatos);
				insertarSaltoLinea(xmlOtrosDatos);

				insertarTabulado(5, xmlOtrosDatos);
				abrirEtiquetaNombreCampo(xmlOtrosDatos);
				// Names and values are escaped so that characters such as < or & in user input
				// cannot break the document.
				xmlOtrosDatos.append(escaparXml(claveActual));
				cerrarEtiquetaNombreCampo(xmlOtrosDatos);
				insertarSaltoLinea(xmlOtrosDatos);

				insertarTabulado(5, xmlOtrosDatos);
				abrirEtiquetaValorCampo(xmlOtrosDatos);
				if (campoFormulario != null) // valor vacio si no viene
					xmlOtrosDatos.append(escaparXml(campoFormulario));
				cerrarEtiquetaValorCampo(xmlOtrosDatos);
				insertarSaltoLinea(xmlOtrosDatos);

				cerrarEtiquetaCampo(xmlOtrosDatos);
				insertarSaltoLinea(xmlOtrosDatos);
			
		}
	}

	/**
	 * Escapa los caracteres especiales de XML en un texto
	 * @param texto texto a escapar
	 * @return texto escapado, o el mismo valor si es nulo
	 */
	private String escaparXml(String texto) {
		if (texto == null) {
			return texto;
		}
		// The ampersand must be replaced first, otherwise the entities added by the later
		// replacements would be escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c". The
		// DOM read in establecerVariables turns them back into the original text.
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	

}
