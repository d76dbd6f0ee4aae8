/*
 * Background job that loads expedientes and passes each one to the indexing service. With a
 * non-empty JNDI name it indexes every system returned for that name through
 * crearExpedienteThread, tagging each expediente with the system code. Otherwise it reads the
 * comma-separated TREWA_SISTEMAS property and indexes each listed system through crearExpediente.
 * An ArchitectureException or BusinessException is printed and ends the whole run, so systems
 * after the failing one are not indexed.
 */
package es.pelvovio.plataforma.administracion;

import es.pelvovio.plataforma.actions.administracion.AdministracionBuscadorAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Indexes expedientes in the background. However the run ends, even on an unchecked exception,
 * the "indexacionRun" entry is removed from AdministracionBuscadorAction.mapaThreads.
 */
public class IndexacionExpedienteThread implements Runnable {
	
		private IIndexacionService indexacionService;
		private IConsultaExpedienteService consultaExpedienteService;
		private ISistemaService sistemasService;
		private String jndiTrewa;
		
		public IndexacionExpedienteThread(IIndexacionService indexacionService, IConsultaExpedienteService consultaExpedienteService, ISistemaService sistemasService, String jndiTrewa) {
			super();
			this.indexacionService = indexacionService;
			this.consultaExpedienteService = consultaExpedienteService;
			this.sistemasService = sistemasService;
			this.jndiTrewa = jndiTrewa;
		}

		public void run() {
			Collection<IExpediente> expedientes = new ArrayList<IExpediente>();
			
			try {
				// Null and "" both select the property-driven branch.
				if (jndiTrewa!=null && !jndiTrewa.equals("")){
					List<ISistema> listaSistemasTrewas = sistemasService.obtenerSistemas(jndiTrewa);
					for (ISistema sist : listaSistemasTrewas) {
						// Expedientes are fetched per system by its idTrewa within the given JNDI
						// source, replacing the previous system's collection.
						expedientes = consultaExpedienteService.obtenerExpedientesPorJndi(sist.getIdTrewa(), jndiTrewa);
						for (IExpediente expediente : expedientes) {
							indexacionService.crearExpedienteThread(expediente, jndiTrewa, sist.getCodigo());
						}
					}
				}else{
					String trewaSistemas;			

					trewaSistemas = Resources.getPropiedad("TREWA_SISTEMAS");

					String [] trewasistemas;

					// The split does not trim spaces. "A, B" yields "A" and " B", and " B" is
					// passed as it stands to obtenerSistemaPorCodigo.
					trewasistemas = trewaSistemas.split(",");
					for(String sist : trewasistemas){
						List<ISistema> listaSistemasTrewas = sistemasService.obtenerSistemaPorCodigo(sist);
						// Only the first system returned for each code supplies the idTrewa.
						expedientes = consultaExpedienteService.obtenerExpedientes(listaSistemasTrewas.get(0).getIdTrewa());
						for (IExpediente expediente : expedientes) {
							indexacionService.crearExpediente(expediente);
						}
					}
				}
			
				AdministracionBuscadorAction.mapaThreads.remove("indexacionRun");
			} catch (ArchitectureException archEx) {
				archEx.printStackTrace();
				AdministracionBuscadorAction.mapaThreads.remove("indexacionRun");
			} catch (BusinessException bussEx) {
				bussEx.printStackTrace();
				AdministracionBuscadorAction.mapaThreads.remove("indexacionRun");
			} finally {
				AdministracionBuscadorAction.mapaThreads.remove("indexacionRun");
			}
		}

	}
