package es.pelvovio.plataforma.actions;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;

import java.util.List;

import org.springframework.web.context.ContextLoader;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.exception.TrException;

public class VariablesPortafirmas extends ConfiguracionTramitacionServiceImpl {
	
	/**
	 * Método para recuperar el numero de expediente a partir de su id
	 * @param P_EXP
	 * @return
	 */
	public String obtExpediente(Integer P_EXP) {
		// An empty string is returned when the id matches no record or the query throws
		// TrException. A null id throws NullPointerException, which is not caught here.
		String salida = "";
		TrExpediente[] expedientes = null;
		TrExpediente expediente = null;
		
		try {			
			
			expedientes = getApiUI().obtenerExpedientes(new TpoPK(P_EXP.intValue()), null, null);
			if (expedientes != null && expedientes.length != 0) {
				// Only the first record is used if several match.
				expediente = expedientes[0];
				salida = expediente.getNUMEXP();
			}
			
		} catch (TrException e) {
			e.printStackTrace();
		}
		
		return salida;
	}
	
	/**
	 * Método para recuperar el nombre de la fase de linea\sublinea a partir de su id
	 * @param P_FASE
	 * @param P_EXP
	 * @return
	 */
	public String obtFase(Integer P_FASE, Integer P_EXP) {
		// Platform errors are printed and give an empty string. Other runtime exceptions, such as
		// a missing bean or a null phase description, reach the caller.
		String salida = "";
		String numExpediente = "";
		TrExpediente[] expedientes = null;
		TrExpediente expediente = null;
		IConsultaExpedienteService consultaExpedienteService = null;
		IGestionFaseService gestionFaseService = null;
		try {			
			expedientes = getApiUI().obtenerExpedientes(new TpoPK(P_EXP.intValue()), null, null);
			if (expedientes != null && expedientes.length != 0) {
				expediente = expedientes[0];
				numExpediente = expediente.getNUMEXP();
			}
			
			consultaExpedienteService = (IConsultaExpedienteService)ContextLoader.getCurrentWebApplicationContext().getBean("consultaExpedienteService");			
			gestionFaseService = (IGestionFaseService)ContextLoader.getCurrentWebApplicationContext().getBean("gestionFaseService");
			
			consultaExpedienteService.obtenerExpediente(numExpediente);
			
			// The phase reference is the decimal text of the id, so 7 becomes "7".
			String refFase = String.valueOf(P_FASE);
			salida = gestionFaseService.obtenerFasePorReferencia(refFase).getDescripcion();
		} catch (TrException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		return salida;
	}
	
	/**
	 * Método para recuperar el nombre del documento a partir de su referencia
	 * @param P_EXP
	 * @param P_REF_DOC
	 * @return
	 */
	public String obtDocumento(Integer P_EXP, Integer P_REF_DOC) {
		String salida = "";
		ClausulaWhere cw = null;
		
		try {
			cw = new ClausulaWhere();
			// The filter compares the document reference as text, so 42 becomes "42". The file
			// name of the first match is returned.
			cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,OperadorWhere.OP_IGUAL,P_REF_DOC.toString());
			TrDocumentoExpediente[] docsExp = getApiUI().obtenerDocumentosExpediente(new TpoPK(P_EXP.intValue()), false, cw, null);
			if (docsExp != null && docsExp.length != 0) {
				salida = docsExp[0].getNOMBREFICHERO();
			}
			
		} catch (TrException e) {
			e.printStackTrace();
		}
		return salida;
	}
	
	/**
	 * Método para recuperar el nombre de los firmantes a partir de la referencia al documento
	 * @param P_EXP
	 * @param P_REF_DOC
	 * @return
	 */
	public String obtFirmantes(Integer P_EXP, Integer P_REF_DOC) {
		String salida = "";
		ClausulaWhere cw = null;
		TrDocumentoExpediente[] docs = null;
		List<IFirmantesPT> firmantes = null;
		IUsuario usuario = null;
		IGestionFirmaService gestionFirmaService = null;
		IGestionUsuariosService gestionUsuarioService = null;
		
		// These lookups sit outside the try, so a missing bean or web context reaches the caller
		// instead of giving an empty string.
		gestionFirmaService = (IGestionFirmaService)ContextLoader.getCurrentWebApplicationContext().getBean("gestionFirmaService");
		gestionUsuarioService = (IGestionUsuariosService)ContextLoader.getCurrentWebApplicationContext().getBean("gestionUsuariosService");
		try {
			// Recuperar los datos del documento solicitado
			cw = new ClausulaWhere();
			cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,OperadorWhere.OP_IGUAL,P_REF_DOC.toString());
			docs = getApiUI().obtenerDocumentosExpediente(new TpoPK(P_EXP.intValue()), false, cw, null);
			// Only an exact single match counts. Zero or several documents for the reference give
			// an empty string.
			if (docs != null && docs.length == 1) {
				// Recuperar los datos de los firmantes asociados al documento
				firmantes = gestionFirmaService.obtenerFirmantesDocumentoPT(docs[0].getREFDOCEXP().toString());
				if (firmantes != null && firmantes.size() > 0) {
					for (IFirmantesPT firm : firmantes) {
						// Recuperamos el usuario para ver el nombre y apellidos
						usuario = gestionUsuarioService.obtenerUsuario(firm.getUsuarioFirma());
						// The separator goes before every name but the first, so two signers give
						// "N1 A1 B1, N2 A2 B2".
						if (!salida.equals("")) {
							salida += ", ";
						}
						salida += usuario.getNombre() + " " + usuario.getApellido1() + " " + usuario.getApellido2();
					}
				}
				else {
					salida = "";
				}
			}
			else {
				salida = "";
			}
		}catch(Exception e) {
			e.printStackTrace();
			salida = "";
		}
	
		return salida;
	}
	
	/**
	 * Método para recuperar el nombre de los interesados a partir de la referencia al documento
	 * @param P_EXP
	 * @param P_REF_DOC
	 * @return
	 */
	public String obtInteresados(Integer P_EXP, Integer P_REF_DOC) {
		String salida = "";
		ClausulaWhere cw = null;
		TrDocumentoExpediente[] docs = null;
		List<IInteresadoDocumento> interesados = null;
		
		IGestionInteresadosDocumentoService gestionInteresadosDocumentosService = null;
		// This lookup is outside the try, so a missing bean reaches the caller.
		gestionInteresadosDocumentosService = (IGestionInteresadosDocumentoService)ContextLoader.getCurrentWebApplicationContext().getBean("gestionInteresadosDocumentosService");
		try {
			// Recuperar los datos del documento solicitado
			cw = new ClausulaWhere();
			cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,OperadorWhere.OP_IGUAL,P_REF_DOC.toString());
			docs = getApiUI().obtenerDocumentosExpediente(new TpoPK(P_EXP.intValue()), false, cw, null);
			if (docs != null && docs.length == 1) {
				// Recuperar los datos del interesado asociado al documento
				interesados = gestionInteresadosDocumentosService.obtenerInteresadosDocumento(String.valueOf(P_EXP), String.valueOf(P_REF_DOC));
				if (interesados != null && interesados.size() > 0) {
					for (IInteresadoDocumento inte : interesados) {
						if (!salida.equals("")) {
							salida += ", ";
						}
						salida += inte.getNombre() + " " + inte.getApellido1() + " " + inte.getApellido2();
					}
				}
				else {
					salida = "";
				}
			}
			else {
				salida = "";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return salida;
	}

}
