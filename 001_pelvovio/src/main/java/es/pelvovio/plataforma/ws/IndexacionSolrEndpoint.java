/*
 * Handles an indexing web-service request. It first sets the service identifier on the user
 * management service, then checks that exactly one of the create, update or delete flags is set,
 * and then calls the indexing service. Create and update turn the request's field/value list into
 * a map for crearExpediente, while delete passes only numeroExpediente to eliminarExpediente. Each
 * outcome is a response whose resultado is "success" or "error", with an InfError; service
 * exceptions are caught, not thrown.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.ws.dto.IndexacionSolrRequest;
import es.pelvovio.plataforma.ws.dto.IndexacionSolrResponse;
import es.pelvovio.plataforma.ws.dto.InfError;
import es.pelvovio.plataforma.ws.dto.InformacionIndexable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;
import org.springframework.oxm.Marshaller;

public class IndexacionSolrEndpoint extends BaseEndPoint {
	
	/**
	 * Injected through setIndexacionService; it must be set before a create, update or delete
	 * request reaches invokeInternal.
	 */
	private IIndexacionService indexacionService;
	
	public IndexacionSolrEndpoint(Marshaller marshaller) throws JDOMException {
		super(marshaller);
	}
	
	
	/**
	 * Metodo que establece el identificador de servicio en el servicio de gestion de usuarios
	 * 
	 * @return "0" si se obtuvo el identificador de servicio, "-1" en caso contrario
	 */
	private String configurarAPIServicios() {

		// Starts as success and becomes "-1" only when calculoIDServicio throws BusinessException.
		String codigoError="0";

		try {
			this.calculoIDServicio();

		} catch (BusinessException e) {

			codigoError="-1";
		}

		// Runs whether or not the identifier was computed, so the user management service gets
		// whatever getIDServicio holds after the attempt.
		gestionUsuarioService.setIDServicio(getIDServicio());
		
		return codigoError;
	}
	
	@Override
	protected Object invokeInternal(Object obj) { 

		IndexacionSolrRequest peticion = (IndexacionSolrRequest) obj;
		IndexacionSolrResponse respuesta = new IndexacionSolrResponse();
		
		// Any code other than "0" ends the request here, before the operation flags are checked.
		if (!"0".equals(configurarAPIServicios())) {
			respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws",
					"cod_AEI_error_numero_expediente_vacio_nulo", false));
			return respuesta;
		}
		
		// A request with all three flags false is rejected before the core name or the field list
		// is read.
		if (!peticion.isCrearIndice() && !peticion.isActualizarIndice() && !peticion.isEliminarIndice()) {

			respuesta.setResultado("error");
			InfError infError = new InfError();
			infError.setCodigo("mens_error");
			infError.setDescripcion("Debe seleccionar alguna operacion de indexación");
			respuesta.setInfError(infError);
			return respuesta;
		}
		
		
		String nombreCoreSolr=null;
		
		// An empty coreSolr is treated like a missing one, so the service call receives null as
		// the core name.
		if(peticion.getCoreSolr()!=null && !peticion.getCoreSolr().equals("")){
			
			nombreCoreSolr=peticion.getCoreSolr();
		}
		
		
		if (peticion.isCrearIndice()) {
			// Example: crear and eliminar both true stops here with the single-operation error,
			// and nothing is indexed.
			if(peticion.isActualizarIndice() || peticion.isEliminarIndice()){
				
				respuesta.setResultado("error");
				InfError infError = new InfError();
				infError.setCodigo("mens_error");
				infError.setDescripcion("Solo debe seleccionarse una única operación de indexación");
				respuesta.setInfError(infError);
				return respuesta;
			}
			
			Map<String, Object> mapa= construirMapaInformacionIndexable(peticion.getInformacionIndexable());
			
			try{
			indexacionService.crearExpediente(mapa, nombreCoreSolr);
			}catch (ArchitectureException e) {
				
				// A service ArchitectureException is printed and returned as an error whose
				// description is the exception message.
				e.printStackTrace();
				respuesta.setResultado("error");
				InfError infError = new InfError();
				infError.setCodigo("Error en  operación de indexación");
				infError.setDescripcion(e.getMessage());
				respuesta.setInfError(infError);
				return respuesta;
			}
			
			
		}else if (peticion.isActualizarIndice()) {
			
			// This branch runs only with crearIndice false, so in practice this check catches
			// actualizar combined with eliminar.
			if(peticion.isCrearIndice() || peticion.isEliminarIndice()){
				
				respuesta.setResultado("error");
				InfError infError = new InfError();
				infError.setCodigo("mens_error");
				infError.setDescripcion("Solo debe seleccionarse una única operación de indexación");
				respuesta.setInfError(infError);
				return respuesta;
			}
			
			Map<String, Object> mapa= construirMapaInformacionIndexable(peticion.getInformacionIndexable());
			
			try{
				
				// Update uses the same crearExpediente call and the same kind of map as the create
				// branch.
				indexacionService.crearExpediente(mapa, nombreCoreSolr);
				}catch (ArchitectureException e) {
					
					e.printStackTrace();
					respuesta.setResultado("error");
					InfError infError = new InfError();
					infError.setCodigo("Error en  operación de indexación");
					infError.setDescripcion(e.getMessage());
					respuesta.setInfError(infError);
					return respuesta;
				}
			
		} else {
			
			if(peticion.isActualizarIndice() || peticion.isCrearIndice()){
				
				respuesta.setResultado("error");
				InfError infError = new InfError();
				infError.setCodigo("mens_error");
				infError.setDescripcion("Solo debe seleccionarse una única operación de indexación");
				respuesta.setInfError(infError);
				return respuesta;
			}
			
			// Delete needs only numeroExpediente; the indexable field list is not read on this
			// path.
			if(peticion.getNumeroExpediente()==null){
				
				respuesta.setResultado("error");
				InfError infError = new InfError();
				infError.setCodigo("Error en  operación de indexación");
				infError.setDescripcion("El número de expediente es obligatorio");
				respuesta.setInfError(infError);
				return respuesta;
			}
			
			try {
				
			indexacionService.eliminarExpediente(peticion.getNumeroExpediente(), nombreCoreSolr);
			
			} catch (ArchitectureException e) {
				e.printStackTrace();
				respuesta.setResultado("error");
				InfError infError = new InfError();
				infError.setCodigo("Error en  operación de indexación");
				infError.setDescripcion(e.getMessage());
				respuesta.setInfError(infError);
				return respuesta;
			}
			
		}
		
		// Only this successful path calls cerrarApiTramitador; every early error return skips it.
		respuesta.setResultado("success");
		InfError infError = componerErrorWS("mens_exito", "cod_exito", false);
		respuesta.setInfError(infError);
		cerrarApiTramitador();
		return respuesta;
	}


	/**
	 * Fills the map in list order, so a repeated campoIndexar keeps its last value; a null list
	 * throws NullPointerException in the loop.
	 */
	private Map<String, Object> construirMapaInformacionIndexable(List<InformacionIndexable> informacionIndexable) {
		
		Map<String, Object> mapa = new HashMap<String, Object>();
		
		for(InformacionIndexable info:informacionIndexable){
			
			mapa.put(info.getCampoIndexar(), info.getValorIndexar());
		}
		
		return mapa;
	}


	
	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}
	

}
