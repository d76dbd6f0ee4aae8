/*
 * Registers a module in web.xml. It parses the file under the installation base and appends an
 * init-param to the first servlet element. That init-param's param-name is config/modulos/ plus
 * the module name, and its param-value points to the given file under /WEB-INF/modulos/. It then
 * writes the document back. The list-based overload and the removal method leave the file
 * unchanged.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.modulos.AbstractConfiguracionServiceImpl;
import es.pelvovio.plataforma.utils.FileUtils;
import es.pelvovio.plataforma.utils.IXmlAPI;
import es.pelvovio.plataforma.utils.XmlAPIImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Struts1ConfiguracionServiceImpl extends AbstractConfiguracionServiceImpl {

	private static final String NOMBRE_FICHERO_CONFIGURACION 	= "web.xml";

  public Struts1ConfiguracionServiceImpl(){
  }
  
  @Override
  public void actualizarFicheroConfiguracion(
			String rutaBaseInstalacion, String nombreFichero,
			String nombreModulo) throws ArchitectureException {
  	
  	// Crear objeto xmlAPI
		IXmlAPI xmlAPI = new XmlAPIImpl();
			
		// Crear documento a partir del web.xml
		Document docWebXML = xmlAPI.obtenerDocumentoAPartirDeRecurso(rutaBaseInstalacion + getRutaFicheroConfiguracion());
			
		// Obtener la lista de nodos de tipo <servlet></servlet>
		NodeList listaNodosST1 = docWebXML.getElementsByTagName("servlet");
			
		// Obtener el nodo que necesitamos como base para escribir el nuevo documento
		Node raizST1 = listaNodosST1.item(0);
			
		// Crear nodo <init-param> dentro del primer servlet
		Node nuevoDocumentoST1 = xmlAPI.crearElemento(raizST1,docWebXML,"init-param","",new ArrayList<>());
			
		//creación de nodo <param-name>
		xmlAPI.crearElemento(nuevoDocumentoST1,docWebXML,"param-name","config/modulos/" + nombreModulo, new ArrayList<>());
			
		//creación de nodo <param-value>
		xmlAPI.crearElemento(nuevoDocumentoST1,docWebXML,"param-value",
				"/WEB-INF/modulos/" + FileUtils.obtenerNombreModulo(nombreModulo)+ "/" + nombreFichero, new ArrayList<>());
		// The file is written only when crearElemento returns the new init-param node; the target
		// path is rebuilt here with File.separator instead of coming from
		// getRutaFicheroConfiguracion.
		if(nuevoDocumentoST1!=null){
			xmlAPI.writeXmlFile(docWebXML,rutaBaseInstalacion.concat(File.separator + "WEB-INF" + File.separator).concat("web.xml"), false);
				
		}
  	
	}

	@Override
	public String getRutaFicheroConfiguracion() {
  	// Relative path that is appended directly to the installation base when reading; with '/' as
  	// separator it is WEB-INF/web.xml.
  	return "WEB-INF" + File.separator + NOMBRE_FICHERO_CONFIGURACION;
  }

 @Override
    public void actualizarFicheroConfiguracion(
    		String rutaBaseInstalacion, List<String> listaFichero,
    		String nombreModulo) throws ArchitectureException {
	   
    
	    }

	@Override
		public void eliminarModuloFicheroConfiguracion(
				String rutaBaseInstalacion, String rutaStrut)
				throws ArchitectureException {
			
			
		}


}
