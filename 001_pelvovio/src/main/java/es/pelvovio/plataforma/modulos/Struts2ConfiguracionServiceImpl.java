package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.modulos.AbstractConfiguracionServiceImpl;
import es.pelvovio.plataforma.utilidades.commonobjects.VOClaveValor;
import es.pelvovio.plataforma.utils.IXmlAPI;
import es.pelvovio.plataforma.utils.XmlAPIImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds and removes include elements in WEB-INF/classes/struts.xml.
 */
public class Struts2ConfiguracionServiceImpl extends AbstractConfiguracionServiceImpl {
    private static final String NOMBRE_FICHERO_CONFIGURACION	= "struts.xml";

    public Struts2ConfiguracionServiceImpl() {
    }

    @Override
    public String getRutaFicheroConfiguracion() {
        // On Unix this gives "WEB-INF/classes/struts.xml". It is joined directly to
        // rutaBaseInstalacion, which therefore needs a trailing separator.
        return "WEB-INF" + File.separator + "classes" + File.separator + NOMBRE_FICHERO_CONFIGURACION;
    }

    @Override
    public void actualizarFicheroConfiguracion(String rutaBaseInstalacion, String nombreFichero, String nombreModulo)
            throws ArchitectureException {

        // Crear objeto xmlAPI
        IXmlAPI xmlAPI = new XmlAPIImpl();

        // Crear documento a partir del struts.xml
        Document docStruts2 = xmlAPI.obtenerDocumentoAPartirDeRecurso(rutaBaseInstalacion + getRutaFicheroConfiguracion());

        // Crear value object
        VOClaveValor voClave = new VOClaveValor("file",nombreFichero);
        // Becomes the single attribute of the new element: file="nombreFichero".
        List<VOClaveValor> arrCV = new ArrayList<VOClaveValor>();
        arrCV.add(voClave);

        // Obtener la lista de nodos de tipo <struts></struts>
        NodeList listaNodos = docStruts2.getElementsByTagName("struts");

        // Obtener el nodo que necesitamos como base para escribir el nuevo documento
        Node raiz = listaNodos.item(0);

        // Crear nodo <include file=''/> dentro del nodo struts
        Node nuevoDocumento = xmlAPI.crearElemento(raiz, docStruts2, "include", "", arrCV);

        if(nuevoDocumento != null) {
            // The write path is also concatenated without adding a separator, like the read path.
            xmlAPI.writeXmlFile(raiz, rutaBaseInstalacion.concat("WEB-INF/classes").concat("/struts.xml"), true);
        }
    }

    @Override
    public void actualizarFicheroConfiguracion(String rutaBaseInstalacion, List<String> listaFichero,
            String nombreModulo) throws ArchitectureException {

        // Crear objeto xmlAPI
        IXmlAPI xmlAPI = new XmlAPIImpl();

        // Crear documento a partir del struts.xml
        Document docStruts2 = xmlAPI.obtenerDocumentoAPartirDeRecurso(rutaBaseInstalacion + getRutaFicheroConfiguracion());

        // A null list leaves the file unchanged. The document is still read before this check.
        if(listaFichero != null) {
            Iterator<String> it = listaFichero.iterator();

            // Obtener la lista de nodos de tipo <struts></struts>
            NodeList listaNodos = docStruts2.getElementsByTagName("struts");
            // Obtener el nodo que necesitamos como base para escribir el nuevo documento
            Node raiz = listaNodos.item(0);

            Node nuevoDocumento = null;

            while (it.hasNext()) {
                String nombreFichero = it.next();

                // Only names containing "struts" get an include. For example, "struts-ventas.xml"
                // is added and "applicationContext.xml" is skipped.
                if (nombreFichero.contains("struts")) {
                    // Crear value object
                    VOClaveValor voClave = new VOClaveValor("file", nombreFichero);
                    List<VOClaveValor> arrCV = new ArrayList<VOClaveValor>();
                    arrCV.add(voClave);

                    // Only the result of the last include created is kept. It serves only to
                    // decide below whether anything was added.
                    nuevoDocumento = xmlAPI.crearElemento(raiz, docStruts2, "include", "", arrCV);
                }
            }

            // With no name matching, for example an empty list, the file is not rewritten.
            if (nuevoDocumento != null) {
                xmlAPI.writeXmlFile(raiz, rutaBaseInstalacion.concat("WEB-INF/classes").concat("/struts.xml"), true);
            }
        }

    }

    @Override
    public void eliminarModuloFicheroConfiguracion(String rutaBaseInstalacion, String rutaStrut)
            throws ArchitectureException {

        // Crear objeto xmlAPI
        IXmlAPI xmlAPI = new XmlAPIImpl();

        // Crear documento a partir del struts.xml
        Document docStruts2 = xmlAPI.obtenerDocumentoAPartirDeRecurso(rutaBaseInstalacion + getRutaFicheroConfiguracion());

        // Obtener la lista de nodos de tipo <struts></struts>
        NodeList listaNodos = docStruts2.getElementsByTagName("struts");

        // Obtener el nodo que necesitamos como base para escribir el nuevo documento
        Node raiz = listaNodos.item(0);

        /**************************************************************************/
        /******Se recorre todos los nodos, y se busca si el nombre coincide ******/
        /******con el dado.                                                 ******/
        /**************************************************************************/
        // Obtenemos la lista de todos los hijos del nodo raíz struts
        NodeList listaNodos2 = raiz.getChildNodes();
        boolean encontrado = false;
        List<VOClaveValor> listaAtributos = null;

        // Recorremos todos los nodos del nodo struts buscando <include file='' /></include>
        for (int i=0; i<listaNodos2.getLength() && !encontrado; i++) {

            // Obtenemos el nodo hijo
            Node hijo = listaNodos2.item(i);

            if (hijo.getNodeName().equals("include")) {

                listaAtributos = new ArrayList<VOClaveValor>();

                // Obtenemos todos los atributos del nodo hijo de struts. Ej: <include file='' />
                NamedNodeMap atributos = hijo.getAttributes();

                // Recorremos cada uno de los atributos de <include file=''
                for( int j=0; j<atributos.getLength(); j++ ) {

                    Node atributo = atributos.item(j);

                    String nombreAtributo = atributo.getNodeName();

                    // Si el atributo es file=''
                    if ( nombreAtributo.equals("file") ) {

                        // Obtenemos el nodo hijo descendiente. Ej: 'prueba/caso.xml'
                        Node n = atributo.getFirstChild();

                        // Obtenemos el valor de 'prueba/caso.xml'
                        String valorAtributo = n.getNodeValue();

                        // Comprobamos si el valor contiene la ruta buscada.
                        // Si es así, se elimina el nodo include.
                        if(valorAtributo.contains(rutaStrut)) {
                            encontrado = true;

                            // Eliminando el nodo include
                            raiz.removeChild(hijo);
                        }

                    }
                }
            }
        }

        // The file is rewritten even when no include matched.
        xmlAPI.writeXmlFile(raiz, rutaBaseInstalacion.concat("WEB-INF/classes").concat("/struts.xml"), true);
    }

}
