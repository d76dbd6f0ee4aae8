package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.fase.FaseActualTrewa;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;

public class DocumentosAsociadosExpedienteAction extends ConfigurableAction implements SessionAware, RequestAware, ServletResponseAware{

	private IExpediente expediente;

	private String peticion;
	private String docHASH;
	private String petHASH;
	private String urlPfirma;
	private String tipoPfirma;
	private String strURL;
	private String strEstado;

	private String fase = "1";

	private String multiple;

	private ILogService logService;

	private ITramitacionService tramitaService;

	private IDocumentacionService docService;

	private IConsultaExpedienteService consultaExpedienteService;

	private IGestionInteresadosService gestionInteresados;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;
	private IGestionFirmaService gestionFirmaService;

	private Map session;

	private String selectRazonInteres;



	/**
	 * Devuelve una cadena con el formato dd-MM-yyyy HH:mm
	 * @param fechaSinTratar
	 * @return
	 */
	private String formatearFecha(Date fechaSinTratar){
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		return sdf.format(fechaSinTratar);
	}

	private IDocumentoPlantilla calcularDocumentoPermitido(IDocumento documento, List<IDocumentoPlantilla> dps){
		IDocumentoPlantilla permitido = null;
		for(IDocumentoPlantilla dp : dps){
			if(dp.getTipoDocumento().getRefTipoDoc().equals(documento.getTipoDocumento().getRefTipoDoc())){
				permitido = dp;
			}
		}
		return permitido;
	}

	/**
	 * @param expediente El expediente para el que se buscan los documentos.
	 * @param faseActual
	 * @param usuario
	 * @return Obtiene una lista con todos los documentos de la fase.
	 * @throws BusinessException
	 */
	private List<IDocumento> calcularDocumentosAsociadosExpediente(IExpediente expediente, IFaseActual faseActual, IUsuario usuario) throws BusinessException{
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);
		List<IDocumento> documentos = null;
		ClausulaOrderBy orderBy = new ClausulaOrderBy();
		orderBy.addExpresion(TrDocumentoExpediente.CAMPO_FECHA, OperadorOrderBy.DESCENDENTE);

		if(this.fase != null && !"0".equals(this.fase)){
			documentos = this.docService.obtenerDocumentosAsociadosExpedienteConFirma(expediente, null, faseActual, null, null, true);
		} else {
			documentos = this.docService.obtenerDocumentosAsociadosExpedienteConFirma(expediente, null, null, null, null, true);
		}

		if(documentos == null){
			documentos = new ArrayList<IDocumento>();
		}

		return documentos;
	}

	private IFaseActual calcularFaseActual(UsuarioWeb webuser){
		IFaseActual faseActual = webuser.getFaseActual();
		//Si no hay fase actual para el usuario, tomamos la primera
		if(faseActual == null){
			Iterator<IFaseActual> it = webuser.getExpediente().getFaseActual().iterator();
			if(it.hasNext()){
				faseActual = it.next();
			} else{
				faseActual = new FaseActualTrewa("0", null, null, "");
			}
		}

		return faseActual;
	}

	/**
	 * Registra en el log la descarga del documento
	 */
	public String descargadoc(){
		this.logService.crearLog(getRefdoc(), false);
		return "success";
	}

	/**
	 * Obtiene el Tipo Doc del documento
	 * @param doc
	 * @return
	 */
	private ITipoDocumento obtenerTipoDocumento(String doc, IExpediente exp, boolean esDocumentoPermitido) throws BusinessException, ArchitectureException{
		ITipoDocumento result = null;

		List documentos = null;
		try {
			documentos = this.buscarDocumento(doc, exp, esDocumentoPermitido);
		} catch(BusinessException e){
			e.printStackTrace();
		} catch(ArchitectureException archEx){
			archEx.printStackTrace();
		}

		if(documentos != null && documentos.size()>0){
			if( esDocumentoPermitido ){
				IDocumentoPlantilla documento = (IDocumentoPlantilla)documentos.get(0);
				result = documento.getTipoDocumento();
			}else{
				IDocumento documento = (IDocumento)documentos.get(0);
				result = documento.getTipoDocumento();
			}

		} else {
			this.logService.crearLog("Error obteniendo tipo de documento ", false, 4);
		}

		return result;
	}

	/**
	 * Obtiene el documento que coincide con el String que se le pasa.
	 * @param String refDoc
	 * @return
	 * @throws BusinessException
	 */
	private List buscarDocumento(String refDoc, IExpediente exp, boolean esDocumentoPermitido) throws BusinessException, ArchitectureException{
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);

		exp = webuser.getExpediente();
		IFaseActual faseActual = webuser.getFaseActual();

		List result;
		if(esDocumentoPermitido) {
			result = this.docService.obtenerDocumentosPermitidos(faseActual, exp, refDoc);
		} else{
			result = this.docService.obtenerDocumentosAsociadosExpediente(exp, null, faseActual, refDoc, null);
		}

		return result;
	}



	/**
	 * Obtenemos Expedientes en Fase
	 * @param expedienteActual
	 * @return List<IExpediente>
	 */
	private List<IExpediente> obtenerExpedientesEnFase(IExpediente expedienteActual) {
		List<IExpediente> listaExpedientes = new ArrayList<IExpediente>();

		try {
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			configurarServicio(webuser, this.tramitaService);
			IFaseActual faseActual = webuser.getFaseActual();
			listaExpedientes = this.consultaExpedienteService.obtenerExpedientes(null, faseActual.getFase(), webuser.getSistema());
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		return listaExpedientes;
	}

	public String incorporaDocumento(){

		return "success";
	}

	// Getters & Setters
	public void setPeticion(String peticion) {
		this.peticion = peticion;
	}

	public String getPeticion() {
		return this.peticion;
	}

	public void setDocHASH(String docHASH) {
		this.docHASH = docHASH;
	}

	public String getDocHASH() {
		return this.docHASH;
	}

	public void setPetHASH(String petHASH) {
		this.petHASH = petHASH;
	}

	public String getPetHASH() {
		return this.petHASH;
	}

	public void setUrlPfirma(String urlPfirma) {
		this.urlPfirma = urlPfirma;
	}

	public String getUrlPfirma() {
		return this.urlPfirma;
	}

	public void setTipoPfirma(String tipofirma) {
		this.tipoPfirma = tipofirma;
	}

	public String getTipoPfirma() {
		return this.tipoPfirma;
	}

	public String getStrURL() {
		return this.strURL;
	}

	public void setStrURL(String strURL) {
		this.strURL = strURL;
	}

	/**
	 * Calcula los documentos análogos de otros expedientes para calcular el
	 * estado de la fase para un documento permitido en el caso de que sea múltiple.
	 * @param doc
	 * @param fase
	 * @return
	 * @throws BusinessException
	 * @throws ArchitectureException
	 */
	private List<IDocumento> calculaDocumentosParaTerminar(String doc,
			IFaseActual fase) throws BusinessException, ArchitectureException{

		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		List<IDocumento> result = new ArrayList<IDocumento>();
		boolean ok = true;
		IExpediente expe = webuser.getExpediente();
		ITipoDocumento tipoDoc = obtenerTipoDocumento(doc, expe, false);
		String multiple = tipoDoc.getMultiple();

		if("S".equals(multiple)){
			ClausulaWhere where = new ClausulaWhere();

			where.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, tipoDoc.getRefTipoDoc().toString());
			List<IExpediente> expedientes = this.obtenerExpedientesEnFase(expe);

			for(IExpediente expediente: expedientes){
				List<IDocumento> docs = this.docService.obtenerDocumentosAsociadosExpediente(expediente, tipoDoc, fase, null, null);
				if(docs != null && docs.size() > 0){
					ok &= result.addAll(docs);
				}
			}

		} else if("N".equals(multiple)){
			// Obtener documento específico
			ClausulaWhere where = new ClausulaWhere();
			where.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, doc);
			List<IDocumento> docs = this.docService.obtenerDocumentosAsociadosExpediente(expe, tipoDoc, null, doc, null);
			ok = result.addAll(docs);
		}

		if(!ok){
			this.logService.crearLog("Error al calcular lista expedientes para generar documento.", false, 2);
		}

		return result;
	}

	public String reanudardoc() throws BusinessException, ArchitectureException{
		//Reanudamos el documento para poder editarlo/modificarlo
		try {
			this.logService.crearLog("Procedemos a reanudar el documento: " + this.getRefdoc(), false, 2);

			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			configurarServicio(webuser, this.docService);
			this.docService.modificarEstadoDocumento(this.getRefdoc(), "R", null, webuser.getUsuario());

			//Si es un documento múltiple
			ITipoDocumento tipoDoc = obtenerTipoDocumento(this.getRefdoc(), webuser.getExpediente(), false);
			String multiple = tipoDoc.getMultiple();
			if("S".equals(multiple)){
				this.docService.actualizarDocumentosMultiples(this.getRefdoc(), "T");
			}

			IFaseActual faseActual = webuser.getFaseActual();

			List<IDocumento> documentos = this.calculaDocumentosParaTerminar(this.getRefdoc(), faseActual);
			Iterator<IDocumento> it = documentos.iterator();

			while(it.hasNext()){
				IDocumento doc = (IDocumento) it.next();
				if(!"R".equals(doc.getEstado()) && !"F".equals(doc.getEstado())){
					this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
				}
			}

		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, 4);
		}
		return "success";
	}

	public String getStrEstado() {
		return strEstado;
	}

	public void setStrEstado(String strEstado_) {
		this.strEstado = strEstado_;
	}

	public Collection getComboFasesExpediente(){
		List<IFase> fases = new ArrayList <IFase>();

		try {
			IExpediente exp = this.consultaExpedienteService.obtenerExpediente( this.expediente.getNumeroExpediente());
			fases =  this.tramitaService.obtenerFases(exp);
		}  catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		return fases;
	}

	public String eliminadoc(){
		//Eliminamos el documento

		try {
			this.logService.crearLog("Procedemos a eliminar el documento: " + this.getRefdoc(), false, 2);
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			configurarServicio(webuser, this.docService);
			IFaseActual faseActual = webuser.getFaseActual();

			//comprobamos si es un docuento multiple o no para realizar la accion adecuada.
			ITipoDocumento tipoDoc = obtenerTipoDocumento(this.getRefdoc(),
					webuser.getExpediente(), false);
			if(tipoDoc != null){

				String multiple = tipoDoc.getMultiple();
				if("S".equals(multiple)){
					List<IDocumento> documentos = this.calculaDocumentosParaTerminar(this.getRefdoc(), faseActual);
					Iterator<IDocumento> it = documentos.iterator();

					while(it.hasNext()){
						IDocumento doc = (IDocumento) it.next();
						try {
							// Sin tipo MIME se reanuda antes de eliminarlo
							if(doc.getTipoMime().equals("")){
								this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
								this.docService.eliminarDocumento(doc.getRefDocumento(), webuser.getUsuario());
							}else{
								this.docService.eliminarDocumento(doc.getRefDocumento(), webuser.getUsuario());
							}

							//eliminamos firmantes si tiene
							List<IFirmantesPT> listaFirmantesEliminar = this.gestionFirmaService.obtenerFirmantesDocumentoPT(doc.getRefDocumento());

							for (IFirmantesPT iFirmantesPT : listaFirmantesEliminar) {
								this.gestionFirmaService.eliminarFirmante(iFirmantesPT);
							}


						} catch (BusinessException trEx) {

							this.logService.crearLog(trEx.getMessage(), false, 4);
						}
					}

				} else if("N".equals(multiple)){
					// Documento no múltiple: se elimina solo este documento

					IDocumento doc = this.docService.obtenerDocumento(this.getRefdoc());
					this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
					this.docService.eliminarDocumento(this.getRefdoc(), webuser.getUsuario());

					//eliminamos firmantes si tiene
					List<IFirmantesPT> listaFirmantesEliminar = this.gestionFirmaService.obtenerFirmantesDocumentoPT(this.getRefdoc());

					for (IFirmantesPT iFirmantesPT : listaFirmantesEliminar) {
						this.gestionFirmaService.eliminarFirmante(iFirmantesPT);
					}

				}
			}

		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, 4);
		}
		catch (ArchitectureException e) {

			e.printStackTrace();
		}

		return "success";
	}

	public String terminadoc() throws BusinessException, ArchitectureException{

		try {
            UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
            //Damos por terminado el documento
			this.logService.crearLog("Procedemos a terminar el documento: " + this.getRefdoc(), false, 2);

			configurarServicio(webuser, this.docService);
			IFaseActual faseActual = webuser.getFaseActual();

			IDocumento docu = (IDocumento) this.docService.obtenerDocumentos(this.getRefdoc(),webuser.getExpediente()).get(0);

			//Comprobamos si en el documento a terminar tenemos una marca de variable.

            String marcaVariable = this.docService.obtenerMarcaVariable();
            boolean exiteVariable = false;
            if(!docu.getModoGen().equals("P")){
	            String idDoc =  docu.getRefDocumento().toString();
	            String nombreTemporal = "tmp"+idDoc;
	            File archivo = File.createTempFile(nombreTemporal,".sxw");

	            writeFile(docu.getContenido(), archivo);

	            try {
					exiteVariable = comprobarVariablesSustituidas(archivo, marcaVariable);

	            } catch (Exception e) {
					exiteVariable = false;
	            }
            }
			if (exiteVariable){
				setNoTerminado("noTerminado");

				this.session.put("noTerminado", getNoTerminado()+"&"+docu.getRefDocumento());
				return "error";
			}

			//comprobamos si es un documento multiple o no para realizar la accion adecuada.
			ITipoDocumento tipoDoc = obtenerTipoDocumento(this.getRefdoc(), webuser.getExpediente(), false);
			String multiple = tipoDoc.getMultiple();

			if("S".equals(multiple)){
				this.docService.actualizarDocumentosMultiples(this.getRefdoc(), "T");
			}

			List<IDocumento> documentos = this.calculaDocumentosParaTerminar(this.getRefdoc(), faseActual);
			Iterator<IDocumento> it = documentos.iterator();
			while(it.hasNext()){
				IDocumento doc = (IDocumento) it.next();
				if(!"T".equals(doc.getEstado()) && !"F".equals(doc.getEstado())){
					this.docService.modificarEstadoDocumento(doc.getRefDocumento(), "T", null, webuser.getUsuario());
				}
			}

		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}

        	setNoTerminado(null);

		return "success";
	}

	private boolean comprobarVariablesSustituidas(File archivo,String marcaVariable){
        boolean exiteVariable = false;
        boolean encontradoContent = false;

        try {

            ZipFile inZip = new ZipFile(archivo);
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) inZip.entries();

            while (entries.hasMoreElements() && !encontradoContent) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                InputStream in = new BufferedInputStream(inZip.getInputStream(entry));
                    if (entry.getName().equals("content.xml")) {

                    	StringTokenizer st =new StringTokenizer(toString(in),marcaVariable);
                        st.nextToken();
                        // si hay variables

                        if(st.hasMoreTokens()){

                           exiteVariable = true;
                        }


                        encontradoContent = true;
                    }

                    in.close();
            }
            inZip.close();

        }catch(Exception e){
            exiteVariable = false;

        }
        return exiteVariable;

	}

    private String toString(InputStream in) throws Exception {
        StringBuffer sb = new StringBuffer();
        byte[] buffer = new byte[2048];
        int read = in.read(buffer);
        while (read > 0) {
            sb.append(new String(buffer, 0, read));
            read = in.read(buffer);
        }
        in.close();
        return sb.toString();
    }

	public String agregarInteresadoDocumento(){
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");

		configurarServicio(webuser, this.gestionInteresadosDocumentos);

		IDocumento doc = null;
		ITipoDocumento tipoDoc = null;
		try{
			IExpediente expediente = webuser.getExpediente();
			List<IInteresado> interesados = this.gestionInteresados.obtenerInteresados(this.getCodigoInteresadoMod());
			IInteresado interesado = (IInteresado) interesados.get(0);

			doc = this.docService.obtenerDocumento(getRefdoc());
			tipoDoc =  doc.getTipoDocumento();
			tipoDoc.getTipo();

			String estadoDocumento = doc.getEstado();

			if ("T".equals(estadoDocumento)){
				this.docService.modificarEstadoDocumento(doc, "R", null);
			}
			if (selectRazonInteres != null && !selectRazonInteres.equals(""))
				this.gestionInteresadosDocumentos.insertarInteresadosDocumento(expediente,this.getRefdoc(),selectRazonInteres,interesado);
			else
				this.gestionInteresadosDocumentos.insertarInteresadosDocumento(expediente,this.getRefdoc(),interesado);

			if ("T".equals(estadoDocumento)){
				this.docService.modificarEstadoDocumento(doc, "T", null);
			}

		}catch (BusinessException e) {

			e.printStackTrace();
			try {
				if (tipoDoc != null && tipoDoc.getIncGen().equals("I"))
					this.docService.modificarEstadoDocumento(doc, "T", null);
			} catch (BusinessException e1) {

				e1.printStackTrace();
			}
			if (e.getClave().contains("NO SE PUEDE ASOCIAR") ){
				return "errorRazonNoModelada";
			} else if  (e.getClave().contains("SE HA SUPERADO EL") ){
				return "errorRazonCardinalidadMaxima";
			} else {
				return "errorOtros";
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return "success";
	}

	public String convertirPDF(){
		 try {
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			this.configurarServicio(webuser, this.docService);
			 this.docService.convertirAPDF(this.getRefdoc(), webuser.getUsuario());
			 return "success";
		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, 4);
			return "error";
		}
	}

}
