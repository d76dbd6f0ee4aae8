package es.pelvovio.plataforma.firma.impl;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.inicio.Afirma.FirmaDatos;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.dao.IFirmantesPTDAO;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.usuarios.FirmanteImpl;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmante;
import trewa.bd.trapi.trapiui.tpo.TrFirmanteTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.exception.TrException;

/**
 * Servicio de gestion de firmas y firmantes de documentos.
 */

public class GestionFirmaServiceImpl extends ConfiguracionTramitacionServiceImpl implements
		IGestionFirmaService {
	/**
	 * DAO de firmantes PT.
	 */
	private IFirmantesPTDAO firmantesPTDAO;


	/**
	 * @return the firmantesPTDAO
	 */
	public IFirmantesPTDAO getFirmantesPTDAO() {
		return firmantesPTDAO;
	}

	/**
	 * @param firmantesPTDAO the firmantesPTDAO to set
	 */
	public void setFirmantesPTDAO(IFirmantesPTDAO firmantesPTDAO) {
		this.firmantesPTDAO = firmantesPTDAO;
	}

	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	/**
	 * Constructor vacio.
	 */
	public GestionFirmaServiceImpl() {
		super();
	}

	/**
	 * Obtiene las firmas de un documento dado.
	 * 
	 * @param refDocumento
	 *            referencia del documento
	 * @return List lista de firmas del documento
	 * @throws ArchitectureException
	 *             ArchitectureException
	 */
	public List<IFirma> obtenerFirmasDocumento(String refDocumento)
			throws ArchitectureException {
		// Returns an empty list, never null, when the document has no signatures. A TrException
		// becomes an ArchitectureException with a fixed key, and the original exception is not
		// kept.
		List<IFirma> firmas = new ArrayList<IFirma>();

		try {
			TrFirmaDocumentoExpediente[] firmasDocumento = getApiUI()
					.obtenerFirmasDocumento(new TpoPK(refDocumento), null, null);

			if (firmasDocumento != null && firmasDocumento.length > 0) {
				for (TrFirmaDocumentoExpediente firma : firmasDocumento) {
					firmas.add(new FirmaTrewa(firma, getSistema(), getUsuario(), getIDServicio()));
				}
			}
		} catch (TrException e) {
			throw new ArchitectureException("error.obteniendo.firmas.documento");
		}

		return firmas;
	}
	
	
	
	/**
	 * Modifica los datos de un documento en la tabla TR_DOCUMENTO_EXPEDIENTE.
	 * 
	 * @param idExpediente
	 *            identificador expediente
	 * @param pkDoc
	 *            pk identificador documento
	 * @param codFirma
	 *            codigo hash que se asigna al documento
	 * @param fechaFirma
	 *            fecha de la firma (no se utiliza)
	 * @throws BusinessException
	 *             BusinessException
	 */
	public void modificarFirmaDocumento(String idExpediente, String pkDoc,
			String codFirma, String fechaFirma) throws BusinessException {
		TrDocumentoExpediente doc = null;
		// A null pkDoc fails at once with BusinessException. If no document in the expediente
		// matches pkDoc, the method returns without changing anything.
		if (pkDoc != null) {
			try {
				
				
				ClausulaWhere cw =  new ClausulaWhere();
				cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,OperadorWhere.OP_IGUAL, pkDoc);
				
				TrDocumentoExpediente[] documentos = getApiUI().obtenerDocumentosExpediente(
						new TpoPK(idExpediente),true,cw,null);
				if(documentos!=null && documentos.length>0){
					// Only the first match is updated, and codFirma replaces any previous CODHASH.
					// fechaFirma is never read.
					doc=	documentos[0];
					doc.setCODHASH(codFirma);
					
					//Antes de modificar los datos, si el documento tiene estado T ( Estado final)
					//lo cambiaremos a R y despues al estado que tuviera
					String estadoActual = doc.getESTADO() ; 
					// A null ESTADO throws a NullPointerException here, and no catch below handles
					// it.
					if(estadoActual.equals("T")){
						getApiUI().modificarEstadoDocumento(doc.getREFDOCEXP(),"R", null);						
					}
					
					
					
					
					//Se modifican los datos del documento
					try {
						getApiUI().modificarDatosDocumento(doc);
					} catch (TrException ex) {
						//Se restaura el estado original
						if(estadoActual.equals("T")){
							getApiUI().modificarEstadoDocumento(doc.getREFDOCEXP(),estadoActual, null);
						}
						throw ex;
					}
					
					//Se restaura el estado original
					if(estadoActual.equals("T")){
						getApiUI().modificarEstadoDocumento(doc.getREFDOCEXP(),estadoActual, null);						
					}
					
					
					
				}

			} catch (NumberFormatException nfEx) {
				throw new BusinessException(
						"error.modificando.datos.documento");
			} catch (TrException e) {
				// A TrException is printed and becomes a BusinessException. If it came from
				// modificarDatosDocumento, the original state is restored first.
				e.printStackTrace();
				throw new BusinessException(
						"error.modificando.datos.documento");
			}

		} else {
			throw new BusinessException(
					"error.modificando.datos.documento");
		}

	}
	
	

	/**
	 * Obtiene los firmantes definidos con la referencia dada.
	 * 
	 * @param referenciaFirmante
	 *            referencia del firmante
	 * @return List lista de los firmantes
	 * @throws BusinessException
	 *             BusinessException
	 */
	public List<IFirmante> obtenerFirmantesDefinidosPorReferencia(String referenciaFirmante)
			throws BusinessException {

		// Returns an empty list when no firmante has this reference.
		List<IFirmante> listaFirmantesDef = new ArrayList<IFirmante>();

		TrFirmante[] firmantes;
		try {
			ClausulaWhere cWe = new ClausulaWhere();
			cWe.addExpresion(TrFirmante.CAMPO_REFFIRMANTE,
					OperadorWhere.OP_IGUAL, referenciaFirmante);
			firmantes = getApiUI()
					.obtenerFirmantesDefinidos(cWe, null);
			if (firmantes != null) {

				for (TrFirmante firmante : firmantes) {

					listaFirmantesDef.add(new FirmanteImpl(firmante, null,
							getSistema(), getUsuario(), getIDServicio()));
				}

			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_los_firmantes");
		}

		return listaFirmantesDef;
	}


	/**
	 * Firma un documento .
	 * 
	 * @param refDocumento
	 *            refDocumento
	 * @param firmante
	 *            IFirmante
	 * @param idUsu
	 *            IUsuario
	 * @throws BusinessException
	 *             BusinessException
	 */
	public void firmarDocumento(String refDocumento, IFirmante firmante,
			IUsuario idUsu) throws BusinessException {
		try {
			// unidadOrg stays null when the firmante has no unidad organizativa, and the signature
			// is recorded without one.
			TpoPK unidadOrg = null;
			if (firmante.getUnidadOrganizativa() != null){
				unidadOrg = new TpoPK(firmante.getUnidadOrganizativa());
			}

			// The signing user code comes from getUsuario(); idUsu is not read. This overload
			// passes "S" and empty strings where the other overloads pass "N" and null.
			getApiUI().firmarDocumento(new TpoPK(refDocumento), null,
					firmante.getPuestoTrabajo(), unidadOrg, getUsuario().getCodUsuario(),"S","","");
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_puede_firmar_el_documento");
		}

	}
	
	
	/**
	 * Firma un documento .
	 * 
	 * @param refDoc referencia del documento
	 * @param puesto puesto de trabajo
	 * @param uor unidad organica
	 * @param usur usuario
	 * @throws BusinessException
	 *             BusinessException
	 */
	public void firmarDocumento(String refDoc,String puesto,String uor,String usur) throws BusinessException {
		try {
			 
			// Unlike the IFirmante overload, uor is always wrapped in a TpoPK. Any TrException
			// becomes a BusinessException with an empty message.
			getApiUI().firmarDocumento(new TpoPK(refDoc), null,puesto, 
					new TpoPK(uor),usur,"N",null,null);
		} catch (TrException e) {
			e.printStackTrace();
			throw new BusinessException("");
		}

	}
	

	/**
	 * Firma un documento .
	 * 
	 * @param refDoc referencia del documento
	 * @param puesto puesto de trabajo
	 * @param uor unidad organica
	 * @param usur usuario
	 * @param txtFdo texto del firmado
	 * @throws BusinessException
	 *             BusinessException
	 */
	public void firmarDocumento(String refDoc,String puesto,String uor,String usur, String txtFdo) throws BusinessException {
		try {			 
			// Same call as the four-argument overload, with txtFdo as the last argument.
			getApiUI().firmarDocumento(new TpoPK(refDoc), null,puesto, 
					new TpoPK(uor),usur,"N",null,txtFdo);
		} catch (TrException e) {
			e.printStackTrace();
			throw new BusinessException("");
		}

	}
	

	/**
	 * Obtiene las firmas de un documento.
	 * 
	 * @param documento
	 *            {@link IDocumento}
	 * @return lista de firmas
	 * @throws BusinessException
	 *             BusinessException
	 */
	public List<IFirma> obtenerFirmasDocumento(IDocumento documento)
			throws BusinessException {

		List<IFirma> firmasExp = new ArrayList<IFirma>();

		TrFirmaDocumentoExpediente firmaDocumentos[];
		try {
			firmaDocumentos = getApiUI()
					.obtenerFirmasDocumento(
							new TpoPK(documento.getRefDocumento()), null, null);
			if (firmaDocumentos != null) {
				for (TrFirmaDocumentoExpediente firmExp : firmaDocumentos) {
					firmasExp.add(new FirmaTrewa(firmExp, getSistema(), getUsuario(), getIDServicio()));
				}
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_pueden_obtener_firmas", e.getMessage());
		}

		return firmasExp;
	}

	/**
	 * Obtiene los firmantes de un tipo de documento.
	 * 
	 * @param documento
	 *            {@link IDocumento}
	 * @return lista de firmantes
	 * @throws BusinessException
	 *             BusinessException
	 */
	public List<IFirmante> obtenerFirmantesTipoDocumento(IDocumento documento)
			throws BusinessException {
		try {
			
			//El filtro por la uo del tramite se activa desde la propiedad
			Map session = ActionContext.getContext().getSession();
			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			String  idOrganismo = user.getIdUnidadOrganica();
			// The organism filter is on only when the property is exactly "true", case-sensitive.
			// Null or any other value leaves cw null, so the query adds no organism restriction.
			String filtroPorUOTramita  =Resources.getPropiedad("OBTENCION_FIRMANTES_POR_UO_TRAMITA",user.getSistema().getIdTrewa(),user.getFaseActual().getRefDefProc() ,false);
			
			
			TpoPK refTipoDoc = new TpoPK(documento.getTipoDocumento()
					.getRefTipoDoc());
			
			List<IFirmante> lista = new ArrayList<IFirmante>(); 

			ClausulaOrderBy order = new ClausulaOrderBy();
			order.addExpresion(TrFirmanteTipoDocumento.CAMPO_ORDEN,
					OperadorOrderBy.ASCENDENTE);
			TrFirmanteTipoDocumento[] listaTr = null;

			
			
			ClausulaWhere cw = null;
			if(filtroPorUOTramita !=null && filtroPorUOTramita.equals("true")){
				 cw= new ClausulaWhere();	
				 // setFiltroFirmantes(false) is applied to the API before the query runs, and this
				 // method never resets it.
				 getApiUI().setFiltroFirmantes(false);
				 
					// obtener la unidad organica del tramite
					IUnidadOrganica unidadOrganicaTramita = user.getExpediente().getUnidadOrganica();
					// The IN list holds the unit of the tramite, then all its descendants
					// depth-first, then the unit again and every ancestor up to the root. Example:
					// unit 5 with child 7, parent 3 and root 1 gives [5, 7, 5, 3, 1]. new Long
					// throws NumberFormatException on a non-numeric reference.
					List<String> listaOrgs = new LinkedList<String>();
					listaOrgs.add(unidadOrganicaTramita.getRefOrganismo());
					// añadir todos los hijos de dicho organo
					obtenerOrganismosHijos(new Long(unidadOrganicaTramita.getRefOrganismo()), listaOrgs);
					// añadir el padre
					obtenerOrganoPadre(new Long(unidadOrganicaTramita.getRefOrganismo()), listaOrgs);

					cw.addExpresionIn(TrFirmanteTipoDocumento.CAMPO_REFORGANISMO, listaOrgs);
			}
			
			
			
			try{				
				TrAPIUI api = getApiUI();
				// Looks for a five-argument obtenerFirmantesTipoDocumento that also takes the
				// user's organism. If the API class lacks it, or the call throws anything, the
				// four-argument call without the organism is used instead. A TrException raised
				// inside the reflective call arrives wrapped in InvocationTargetException, so it
				// also falls back rather than reaching the outer catch.
				Method m = api.getClass().getMethod("obtenerFirmantesTipoDocumento", new Class[]{TpoPK.class,TpoDate.class,ClausulaWhere.class,ClausulaOrderBy.class,TpoPK.class});
				listaTr =
					(TrFirmanteTipoDocumento[])m.invoke(api, new Object[]{refTipoDoc, null, cw,order,new TpoPK(idOrganismo)}) ;
								
			}catch(Exception ex){
				listaTr = getApiUI()
				.obtenerFirmantesTipoDocumento(refTipoDoc, null, cw, order);
			}

			if (listaTr != null) {
				
				for (TrFirmanteTipoDocumento firmanteTipo : listaTr) {
					// A firmante with no end-of-validity date is always kept. One with a date is
					// kept only when that date is later than now, as decided by
					// fechaMenorIgualActual; a date now or earlier drops it. The result keeps the ascending
					// CAMPO_ORDEN order of the query.
					if (firmanteTipo.getFIRMANTE().getFECHAFINVIG() != null
							&& !"".equals(firmanteTipo.getFIRMANTE()
									.getFECHAFINVIG())) {

						Date fechaFinVi = new Date(firmanteTipo.getFIRMANTE().getFECHAFINVIG().getTime());
						if (!this.fechaMenorIgualActual(fechaFinVi)) {
							IFirmante f = new FirmanteImpl();
							f.setFirmante(firmanteTipo.getFIRMANTE());
							f.setTipoDocumento(firmanteTipo.getTIPODOC());
							lista.add(f);
						}
					} else {
						IFirmante f = new FirmanteImpl();
						f.setFirmante(firmanteTipo.getFIRMANTE());
						f.setTipoDocumento(firmanteTipo.getTIPODOC());
						lista.add(f);
					} 
				}
			}
			return lista;
		} catch (TrException e) {
			throw new BusinessException(
					"trewa.error.no_se_puede_obtener_los_firmantes_del_tipo_documento");
		}

	}

	/**
	 * Obtiene los firmantes de un tipo de documento.
	 * 
	 * @param tipoDocumento
	 *            {@link ITipoDocumento}
	 * @return lista de firmantes
	 * @throws BusinessException
	 *             BusinessException
	 */
	public List<IFirmante> obtenerFirmantesTipoDocumento(
			ITipoDocumento tipoDocumento) throws BusinessException {
		// Same lookup, fallback and filtering as the IDocumento overload; only the source of the
		// tipo reference differs.
		try {
			
			//El filtro por la uo del tramite se activa desde la propiedad
			Map session = ActionContext.getContext().getSession();
			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			String  idOrganismo = user.getIdUnidadOrganica();
			String filtroPorUOTramita  =Resources.getPropiedad("OBTENCION_FIRMANTES_POR_UO_TRAMITA",user.getSistema().getIdTrewa(),user.getFaseActual().getRefDefProc() ,false);

						
			
			TpoPK refTipoDoc = new TpoPK(tipoDocumento.getRefTipoDoc());
			List<IFirmante> lista = new ArrayList<IFirmante>();

			ClausulaOrderBy order = new ClausulaOrderBy();
			order.addExpresion(TrFirmanteTipoDocumento.CAMPO_ORDEN,
					OperadorOrderBy.ASCENDENTE);
			TrFirmanteTipoDocumento[] listaTr = null;
			ClausulaWhere cw = null;
			if(filtroPorUOTramita !=null && filtroPorUOTramita.equals("true")){
				 cw= new ClausulaWhere();						 
				getApiUI().setFiltroFirmantes(false);
				 
					// obtener la unidad organica del tramite
					IUnidadOrganica unidadOrganicaTramita = user.getExpediente().getUnidadOrganica();
					List<String> listaOrgs = new LinkedList<String>();
					listaOrgs.add(unidadOrganicaTramita.getRefOrganismo());
					// añadir todos los hijos de dicho organo
					obtenerOrganismosHijos(new Long(unidadOrganicaTramita.getRefOrganismo()), listaOrgs);
					// añadir el padre
					obtenerOrganoPadre(new Long(unidadOrganicaTramita.getRefOrganismo()), listaOrgs);

					cw.addExpresionIn(TrFirmanteTipoDocumento.CAMPO_REFORGANISMO, listaOrgs);
			}
			
			
			try{				
				TrAPIUI api = getApiUI();
				Method m = api.getClass().getMethod("obtenerFirmantesTipoDocumento", new Class[]{TpoPK.class,TpoDate.class,ClausulaWhere.class,ClausulaOrderBy.class,TpoPK.class});
				listaTr =
					(TrFirmanteTipoDocumento[])m.invoke(api, new Object[]{refTipoDoc, null, cw,order,new TpoPK(idOrganismo)}) ;				
			}catch(Exception ex){
				listaTr = getApiUI()
				.obtenerFirmantesTipoDocumento(refTipoDoc, null, cw, order);
			}

			if (listaTr != null) {
				for (TrFirmanteTipoDocumento firmanteTipo : listaTr) {
					if (firmanteTipo.getFIRMANTE().getFECHAFINVIG() != null
							&& !"".equals(firmanteTipo.getFIRMANTE()
									.getFECHAFINVIG())) {
						Date fechaFinVi = new Date(firmanteTipo.getFIRMANTE().getFECHAFINVIG().getTime());
						if (!this.fechaMenorIgualActual(fechaFinVi)) {
							IFirmante f = new FirmanteImpl();
							f.setFirmante(firmanteTipo.getFIRMANTE());
							f.setTipoDocumento(firmanteTipo.getTIPODOC());
							lista.add(f);
						}
					} else {
						IFirmante f = new FirmanteImpl();
						f.setFirmante(firmanteTipo.getFIRMANTE());
						f.setTipoDocumento(firmanteTipo.getTIPODOC());
						lista.add(f);
					}
				}
			}
			return lista;
		} catch (TrException e) {
			throw new BusinessException(
					"trewa.error.no_se_puede_obtener_los_firmantes_del_tipo_documento");
		}
	}

	/**
	 * Obtiene los firmantes de un tipo de documento.
	 * 
	 * @param refTipoDocumento
	 *            es el identificador del tipo de documento
	 * @return  lista de firmantes 
	 * @throws BusinessException exception
	 */
	public List<IFirmante> obtenerFirmantesTipoDocumento(
			String refTipoDocumento) throws BusinessException {
		// Same as the other overloads, with the tipo reference given directly as a string.
		try {
			
			//El filtro por la uo del tramite se activa desde la propiedad
			Map session = ActionContext.getContext().getSession();
			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			String  idOrganismo = user.getIdUnidadOrganica();
			String filtroPorUOTramita  =Resources.getPropiedad("OBTENCION_FIRMANTES_POR_UO_TRAMITA",user.getSistema().getIdTrewa(),user.getFaseActual().getRefDefProc() ,false);

			
			TpoPK refTipoDoc = new TpoPK(refTipoDocumento);
			List<IFirmante> lista = new ArrayList<IFirmante>();

			ClausulaOrderBy order = new ClausulaOrderBy();
			order.addExpresion(TrFirmanteTipoDocumento.CAMPO_ORDEN,
					OperadorOrderBy.ASCENDENTE);
			TrFirmanteTipoDocumento[] listaTr = null;
			ClausulaWhere cw = null;
			if(filtroPorUOTramita !=null && filtroPorUOTramita.equals("true")){
				 cw= new ClausulaWhere();						 
				getApiUI().setFiltroFirmantes(false);
				 
					// obtener la unidad organica del tramite
					IUnidadOrganica unidadOrganicaTramita = user.getExpediente().getUnidadOrganica();
					List<String> listaOrgs = new LinkedList<String>();
					listaOrgs.add(unidadOrganicaTramita.getRefOrganismo());
					// añadir todos los hijos de dicho organo
					obtenerOrganismosHijos(new Long(unidadOrganicaTramita.getRefOrganismo()), listaOrgs);
					// añadir el padre
					obtenerOrganoPadre(new Long(unidadOrganicaTramita.getRefOrganismo()), listaOrgs);

					cw.addExpresionIn(TrFirmanteTipoDocumento.CAMPO_REFORGANISMO, listaOrgs);
			}
			
			
			
			
			
			try{				
				TrAPIUI api = getApiUI();
				Method m = api.getClass().getMethod("obtenerFirmantesTipoDocumento", new Class[]{TpoPK.class,TpoDate.class,ClausulaWhere.class,ClausulaOrderBy.class,TpoPK.class});
				listaTr =
					(TrFirmanteTipoDocumento[])m.invoke(api, new Object[]{refTipoDoc, null, cw,order,new TpoPK(idOrganismo)}) ;
								
			}catch(Exception ex){
				listaTr = getApiUI()
				.obtenerFirmantesTipoDocumento(refTipoDoc, null, cw, order);
			}

			if (listaTr != null) {
				for (TrFirmanteTipoDocumento firmanteTipo : listaTr) {
					if (firmanteTipo.getFIRMANTE().getFECHAFINVIG() != null
							&& !"".equals(firmanteTipo.getFIRMANTE()
									.getFECHAFINVIG())) {
						Date fechaFinVi = new Date(firmanteTipo.getFIRMANTE().getFECHAFINVIG().getTime());
						if (!this.fechaMenorIgualActual(fechaFinVi)) {
							IFirmante f = new FirmanteImpl();
							f.setFirmante(firmanteTipo.getFIRMANTE());
							f.setTipoDocumento(firmanteTipo.getTIPODOC());
							lista.add(f);
						}
					} else {
						IFirmante f = new FirmanteImpl();
						f.setFirmante(firmanteTipo.getFIRMANTE());
						f.setTipoDocumento(firmanteTipo.getTIPODOC());
						lista.add(f);
					}
				}
			}
			return lista;
		} catch (TrException e) {
			throw new BusinessException(
					"trewa.error.no_se_puede_obtener_los_firmantes_del_tipo_documento");
		}
	}

	/**
	 * Comprueba si una fecha es anterior o igual a la fecha actual.
	 * @param fechaDate1  Fecha
	 * @return resultado  boolean
	 */
	private boolean fechaMenorIgualActual(Date fechaDate1) {
		// True unless fechaDate1 is strictly later than now; equal instants count as true.
		// Example: with now at 12:00:00.000, 11:59:00.000 and 12:00:00.000 give true, while
		// 12:00:00.001 gives false. fechaDate1 must not be null.
		boolean resultado = false;
		Date fechaActual = new Date();
		if (fechaDate1.before(fechaActual)) {
			resultado = true;
		} else if (fechaActual.before(fechaDate1)) {
			resultado = false;
		} else {
			resultado = true;
		}
		return resultado;
	}

	/**
	 * Incluye una firma digital en el documento.
	 * 
	 * @param idComponente
	 *            String
	 * @param idDocExp
	 *            String
	 * @param idUsuario
	 *            String
	 * @param idUnidadOrganica
	 *            String
	 * @param codPuestoTrabajo
	 *            String
	 * @param cdTransaccion
	 *            String
	 * @param pkcs7
	 *            byte[]
	 * @param cdHash
	 *            String
	 * @throws BusinessException
	 *             BusinessException
	 */
	public void insertarFirmaDigitalDocumento(String idComponente,
			String idDocExp, String idUsuario, String idUnidadOrganica,
			String codPuestoTrabajo, String cdTransaccion, byte[] pkcs7, String cdHash)
			throws BusinessException {
		try {
			// The signature date is the server clock at the moment of the call, not a value from
			// the caller.
			Date fechaActual = new Date();
			
			getApiUI().incluirFirmaDigital(new TpoPK(idComponente),
					new TpoPK(idDocExp), idUsuario,
					new TpoPK(idUnidadOrganica), codPuestoTrabajo,
					new TpoDate(fechaActual.getTime()), cdTransaccion, pkcs7, cdHash);
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}

	}

	/**
	 * Incluye una firma digital en el documento.
	 * @param idComponente
	 *            String
	 * @param idDocExp
	 *            String
	 * @param idUsuario
	 *            String
	 * @param idUnidadOrganica
	 *            String
	 * @param codPuestoTrabajo
	 *            String
	 * @param cdTransaccion
	 *            String
	 * @param pkcs7 byte[]
	 * @throws BusinessException BusinessException
	 *             
	 */
	public void insertarFirmaDigitalDocumento(String idComponente,
			String idDocExp, String idUsuario, String idUnidadOrganica,
			String codPuestoTrabajo, String cdTransaccion, byte[] pkcs7)
			throws BusinessException {
		try {
			Date fechaActual = new Date();
			
			// Same as the eight-argument overload, with the hash passed as null.
			getApiUI().incluirFirmaDigital(new TpoPK(idComponente),
					new TpoPK(idDocExp), idUsuario,
					new TpoPK(idUnidadOrganica), codPuestoTrabajo,
					new TpoDate(fechaActual.getTime()), cdTransaccion, pkcs7, null);
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}

	}

	/** Actualiza el hash del documento.
	 * 
	 * @param refDocExp String
	 * @param codigoHash String
	 * @throws BusinessException BusinessException
	 */
	public void modificarHashDocumento(String refDocExp, String codigoHash)
			throws BusinessException {
		
		// The search is not limited to one expediente (null PK, false), so the first document
		// anywhere with this reference gets the hash.
		ClausulaWhere cW = new ClausulaWhere();
		cW.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,
				OperadorWhere.OP_IGUAL, refDocExp);
		
		TrDocumentoExpediente[] documentoEnTrewa = null;
		try {
			documentoEnTrewa = getApiUI()
					.obtenerDocumentosExpediente(null, false, cW, null);
			
			// An empty or null result becomes a BusinessException.
			if (documentoEnTrewa == null || documentoEnTrewa.length == 0) {
				throw new BusinessException("error.modificando.datos.documento");
			}
			TrDocumentoExpediente docExp = documentoEnTrewa[0];
			docExp.setCODHASH(codigoHash);
			
			getApiUI().modificarDatosDocumento(docExp);
			
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}
	
	/**
	 * Obtiene el identificador del componente de firma de un documento. 
	 * @param refSistema String
	 * @return String
	 * @throws BusinessException BusinessException
	 */
	public String obtenerIdComponenteFirmaDocumentos( String refSistema )
			throws BusinessException {
		TrSistema[] trSistemas = null;
		String idComponente = null;
		
		try {
			// Returns null when refSistema is null or when the lookup does not give exactly one
			// system.
			if (refSistema != null) {
				trSistemas = getApiUI().obtenerSistemas(
							new TpoPK(refSistema), null, null);
				
				if(trSistemas != null && trSistemas.length == 1) {
					// A matched system with no COMPONENTEFIRMA makes a NullPointerException
					// escape, and it is not wrapped.
					idComponente = trSistemas[0].getCOMPONENTEFIRMA().getREFCOMPONENTE().toString();
				}
			}
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
		
		return idComponente;
	}

	///////////Metodos para los firmantesPT
	public void insertarFirmantePT(IFirmantesPT nuevoFirmante)
			throws ArchitectureException {
		try {
			
			//Primero cogemos al jndi de trewa aqui de las properties
			String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
			nuevoFirmante.setJndiTrewa(jndiTrewa);

			// Despues lo insertamos
			firmantesPTDAO.insert(nuevoFirmante);
		} catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		
	}
	
	
	
	/** Inserta un firmante en una base de datos con conexiones distintas a trewa
	 * 
	 * @param nuevoFirmante IFirmantesPT
	 * @throws ArchitectureException Exception
	 */
	public void insertarFirmantePTJndiIncluido(IFirmantesPT nuevoFirmante)
			throws ArchitectureException {
		try {
			firmantesPTDAO.insert(nuevoFirmante);
		} catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		
	}
	public List<IFirmantesPT> obtenerFirmantesDocumentoPT(String refDocumento) {
		// Always reads from the connection named by TREWACONEXION; the two-argument overload takes
		// the name from the caller.
		String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
		return firmantesPTDAO.findByRefDoc(refDocumento, jndiTrewa);
	}
	
	
	/** Obtiene todos los firmantes de un documento en otra base de datos
	 * 
	 * @param refDocumento String
	 * @param jndiTrewa String
	 * @return firmantesDoc List
	 */
	public List<IFirmantesPT> obtenerFirmantesDocumentoPT(String refDocumento,String jndiTrewa) {
		return firmantesPTDAO.findByRefDoc(refDocumento, jndiTrewa);
	}

	public void eliminarFirmante(IFirmantesPT firmanteAEliminar) throws ArchitectureException {
		try {
			firmantesPTDAO.delete(firmanteAEliminar) ;
		} catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		
	}

	public void actualizarFirmante(IFirmantesPT firmante) throws ArchitectureException {
		try {
			// Lo actualizamos
			firmantesPTDAO.update(firmante);
		} catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		
	}
	
	/**
	 * Obtiene la informacion del certificado como pares clave -> valor.
	 * @param certificate certificado
	 * @param sistema sistema
	 * @param procedimiento procedimiento
	 * @return mapa con la informacion del certificado
	 */
	public Map<String,String> obtenerInfoCertificado(String certificate,String sistema,String procedimiento){
		// A new FirmaDatos is built on every call, and nothing is cached here.
		FirmaDatos terminarFirma = new FirmaDatos();
		return terminarFirma.obtenerInfoCertificado(certificate, sistema, procedimiento);
		
	}
	
	
	/**
	 * Obtiene todos los organismos hijos de forma recursiva desde el pasado por argumentos.
	 * @param idOrg el identificador del organismo
	 * @param listaOrgs lista de todos los organismos que vamos obteniendo
	 * @return la lista de organismos
	 * @throws TrException Excepcion de Trewa en caso de fallo
	 */	
	private List<String> obtenerOrganismosHijos(Long idOrg, List<String> listaOrgs) throws TrException {

		// Children are found by REFORGPADRE equal to idOrg. Each child is added before its own
		// descendants, so the list is in depth-first pre-order. There is no visited check, so a
		// cycle in the parent links would recurse without end.
		ClausulaWhere where = new ClausulaWhere();
		where.addExpresion(TrOrganismo.CAMPO_REFORGPADRE, OperadorWhere.OP_IGUAL , idOrg.toString());
		
		TrOrganismo[] orgs = getApiUI().obtenerOrganismos(null, where, null); 
		
		if(orgs != null && orgs.length > 0) {
			for(int i=0; i<orgs.length; i++) {
				listaOrgs.add(orgs[i].getREFORGANISMO().toString());
				obtenerOrganismosHijos(orgs[i].getREFORGANISMO().getPkVal().longValue(), listaOrgs);				
			}
		}
		
		// Returns the same list that was passed in, now extended.
		return listaOrgs;
	}
	
	


	/**
	 * Añade el organismo indicado y, de forma recursiva, todos sus organismos padre.
	 * @param idOrg el identificador del organismo
	 * @param listaOrgs lista de todos los organismos que vamos obteniendo
	 * @throws TrException Excepcion de Trewa en caso de fallo
	 */
	private void obtenerOrganoPadre(Long idOrg, List<String> listaOrgs) throws TrException {
		// Adds idOrg itself first, then follows REFORGPADRE upward until the parent is null or
		// empty. Recursion depth equals the number of ancestors. If idOrg matches no organism,
		// nothing is added.
		ClausulaWhere where = new ClausulaWhere();
		where.addExpresion(TrOrganismo.CAMPO_REFORGANISMO, OperadorWhere.OP_IGUAL , idOrg.toString());		
		TrOrganismo[] orgPadre = getApiUI().obtenerOrganismos(null, where , null);
			
		if(orgPadre != null && orgPadre.length > 0) {
			for(int i=0; i<orgPadre.length; i++) {				
				listaOrgs.add(orgPadre[i].getREFORGANISMO().toString());
				if(orgPadre[i].getREFORGPADRE() != null && !orgPadre[i].getREFORGPADRE().toString().equals("")) {
					obtenerOrganoPadre(orgPadre[i].getREFORGPADRE().getPkVal().longValue(), listaOrgs);
				}
			}
		}		
	}	
}
