/*
 * View wrapper around a ModuloConsulta whose getters fetch display data on demand. getId,
 * getNombreDefinicion and getNombreProcedimiento each take a service bean from the current Spring
 * web application context. Each queries it with the wrapped module's procedure or
 * module-definition references and stores the answer in a field. Every call needs a running web
 * application context and goes to the service again. The stored field is returned unchanged when
 * the query throws.
 */
package es.pelvovio.plataforma.administracion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IGestionModulosConsultaService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.List;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class ModuloConsultaVO {

	private ModuloConsulta moduloConsulta;
	private Long id;
	private String nombreDefinicion;	
	private String nombreProcedimiento;

	
	public ModuloConsultaVO(ModuloConsulta moduloConsulta) {
		super();
		this.moduloConsulta = moduloConsulta;
	}
	
	public Long getId(){
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
	    IGestionModulosConsultaService gestionModulosConsultaService = 
	    	(IGestionModulosConsultaService) wac.getBean("gestionModulosConsultaService");
	    
	    try {
			// Both references are passed as strings, and the id of the first ModuloConsulta in the
			// returned list is taken.
			List<ModuloConsulta> lista = gestionModulosConsultaService.obtenerListaModuloConsulta(moduloConsulta.getRefProc().toString(), moduloConsulta.getRefDefModulo().toString());
			id = lista.get(0).getId();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return id;
	}
		
	public ModuloConsulta getModuloConsulta() {
		return moduloConsulta;
	}

	public void setModuloConsulta(ModuloConsulta moduloConsulta) {
		this.moduloConsulta = moduloConsulta;
	}

	public String getNombreDefinicion(){
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
	    IConsultaDefinicionModuloService consultaDefinicionModuloService = 
	    	(IConsultaDefinicionModuloService) wac.getBean("consultaDefinicionModuloService");
	    
	    try {
	    	// The definition is looked up by refDefModulo. On failure, the name stored by an
	    	// earlier call is kept.
	    	DefinicionModulo defMod = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(moduloConsulta.getRefDefModulo(),null);
			nombreDefinicion = defMod.getNombre();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return nombreDefinicion;
	}

	public String getNombreProcedimiento(){
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
	    IProcedimientoService procedimientoService = 
	    	(IProcedimientoService) wac.getBean("procedimientoService");
	    
	    try {
			// The procedure's description becomes nombreProcedimiento.
			IProcedimiento proc = procedimientoService.buscarProcedimientoPorId(moduloConsulta.getRefProc());
			nombreProcedimiento = proc.getDescripcion();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return nombreProcedimiento;
	}
}
