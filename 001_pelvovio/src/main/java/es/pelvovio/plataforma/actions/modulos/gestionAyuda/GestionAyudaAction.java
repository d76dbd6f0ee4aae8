package es.pelvovio.plataforma.actions.modulos.gestionAyuda;

import com.jenkov.prizetags.tree.itf.ITree;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.modulos.IAyuda;
import es.pelvovio.plataforma.service.modulos.IAyudaService;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Acción para la gestión de la ayuda.
 */
public class GestionAyudaAction extends ConfigurableAction implements SessionAware{

    private static final long serialVersionUID = 1L;

    /** Atributo en el que se guardan los atributos de session */
    private Map session;
    
    /** Servicio de Ayuda. */
    private IAyudaService ayudaService;
    
    /** Tema seleccionado. */
    private String selTema;
    
    /** Titulo */
    private String titulo;
    
    /** Descripción */
    private String descripcion;
    
    /** Contenido */
    private String contenido;
    
    /** búsqueda */
    private String busqueda;
    
    /** Lista de Ayudas */
    private List<IAyuda> listaAyudas;

    /** Identificador del modulo activo*/
    private String idModulo;
    
    /** Nombre del modulo*/
    private String nombreModulo;
    
    /** Id del modulo seleccionado*/
    private String moduloSel;
    
    /** Id del tema seleccionado*/
    private String temaSel;
    
    /** Nombre nulo */
    private String nulo=null;

    /**
     * Constructor vacío
     */
    public GestionAyudaAction(){
    }

    
    /**
     * Selecciona la ayuda y el tema del modulo indicado
     * @return SUCCESS
     */    
    public String iniciarAyuda(){
 
    	try {
    		// moduloSel is cleared first, so a module with no help entries ends with moduloSel
    		// null rather than a previous value. temaSel is not cleared.
    		setModuloSel(null);
    		
    		if (nombreModulo !=null){
    			List<IAyuda> ayudas = ayudaService.obtenerAyudaPorNombreModulo(nombreModulo);
                
                if (ayudas != null && ayudas.size()>0){
                	// Only the first help entry returned for the module is used to pick both the
                	// module and the topic.
                	moduloSel = ayudas.get(0).getId().toString();
                	temaSel = ayudas.get(0).getTemaAyuda().getId().toString();
                }
    			
    		}
    		
    	} catch (ArchitectureException e) {
    		// The exception is printed and SUCCESS is still returned.
    		e.printStackTrace();
    	}
        return SUCCESS;
    }

    
    /**
     * Construye el arbol con toda la ayuda de manera dinamica
     * @return SUCCESS
     */    
    public String construirArbolAyuda(){
 
    	try {
    		// The tree is built with no filters and then expanded at the id held in temaSel. It is
    		// stored in session under "tree.model", and that key must match wherever the tree is
    		// read.
    		ITree tree=ayudaService.poblarArbol(null,null);
            tree.expand(temaSel);
            session.put("tree.model",tree);
    	} catch (ArchitectureException e) {
    		e.printStackTrace();
    	}
        return SUCCESS;
    }
    
    
    /**
     * Carga la descripción del tema en función de si se selecciona el tema o la ayuda
     * @return SUCCESS
     */    
    public String mostrarDescripcionNodo(){
        try {
            // A blank or whitespace-only selTema clears all four display fields. Otherwise the id
            // is tried first as a topic, then as a help entry, and exactly one match is needed at
            // each step.
            if (selTema==null || "".equals(selTema.trim())){
               selTema=nulo; 
               titulo=nulo;
               descripcion=nulo;
               contenido=nulo;
            }else {
                List<ITemaAyuda> tema=ayudaService.obtenerTemasAyuda(new Long(selTema), null, null, null, null);
                if (tema!=null && tema.size()==1){
                    // A topic has no content, so contenido is cleared.
                    titulo=tema.get(0).getTitulo();
                    descripcion=tema.get(0).getDescripcion();
                    contenido=nulo;
                }else{
                    List<IAyuda> ayuda = ayudaService.obtenerAyuda(new Long(selTema), null, null, null, null, null);
                    if (ayuda!=null && ayuda.size()==1){
                        titulo=ayuda.get(0).getTitulo();
                        descripcion=ayuda.get(0).getDescripcion();
                        StringBuffer strOut = new StringBuffer();
                        // The Clob is copied character by character, so its line breaks are kept.
                        BufferedReader br = new BufferedReader(ayuda.get(0).getContenido().getCharacterStream());
                        int c;
                        while ((c = br.read()) != -1){
                            strOut.append((char) c);
                        }
                        contenido=strOut.toString();
                    }else{
                        // ERROR is returned only when the id matches neither exactly one topic nor
                        // exactly one help entry.
                        return ERROR;
                    }
                    
                }
            }
        } catch(NumberFormatException e) {
            // A non-numeric selTema ends here and SUCCESS is returned with the fields unchanged.
            e.printStackTrace();
        } catch (ArchitectureException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SUCCESS;
    }


    /**
     * Busca en toda la ayuda la coincidencia con el parámetro recibido
     * @return SUCCESS
     */    
    public String buscarAyuda(){
        try {
        	// Whitespace-only search text and module name become null before the call. Null values
        	// pass through unchanged.
        	if (busqueda!=null && "".equals(busqueda.trim())){
                busqueda=nulo;
        	}
        	if (nombreModulo!=null && "".equals(nombreModulo.trim())){
                nombreModulo=nulo;
        	}
            listaAyudas = ayudaService.obtenerAyudaPorTitulo(busqueda, null,nombreModulo);
        } catch (ArchitectureException e) {
            e.printStackTrace();
            // Unlike the other methods, an ArchitectureException here returns ERROR.
            return ERROR;
        }
        return SUCCESS;
    }
    
    /**
     * @return the session
     */
    public Map getSession() {
        return session;
    }

    /**
     * @param session the session to set
     */
    public void setSession(Map session) {
        this.session = session;
    }


    /**
     * @return the ayudaService
     */
    public IAyudaService getAyudaService() {
        return ayudaService;
    }


    /**
     * @param ayudaService the ayudaService to set
     */
    public void setAyudaService(IAyudaService ayudaService) {
        this.ayudaService = ayudaService;
    }


    /**
     * @return the selTema
     */
    public String getSelTema() {
        return selTema;
    }


    /**
     * @param selTema the selTema to set
     */
    public void setSelTema(String selTema) {
        this.selTema = selTema;
    }


    /**
     * @return the titulo
     */
    public String getTitulo() {
        return titulo;
    }


    /**
     * @param titulo the titulo to set
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }


    /**
     * @return the descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }


    /**
     * @param descripcion the descripcion to set
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }


    /**
     * @return the contenido
     */
    public String getContenido() {
        return contenido;
    }


    /**
     * @param contenido the contenido to set
     */
    public void setContenido(String contenido) {
        this.contenido = contenido;
    }


    /**
     * @return the busqueda
     */
    public String getBusqueda() {
        return busqueda;
    }


    /**
     * @param busqueda the busqueda to set
     */
    public void setBusqueda(String busqueda) {
        this.busqueda = busqueda;
    }


    /**
     * @return the listaAyudas
     */
    public List<IAyuda> getListaAyudas() {
        return listaAyudas;
    }


    /**
     * @param listaAyudas the listaAyudas to set
     */
    public void setListaAyudas(List<IAyuda> listaAyudas) {
        this.listaAyudas = listaAyudas;
    }

    /**
     * @return the idModulo
     */
    public String getIdModulo() {
        return idModulo;
    }

    /**
     * @param idModulo the idModulo to set
     */
    public void setIdModulo(String idModulo) {
        this.idModulo = idModulo;
    }

    /**
     * @return the nombreModulo
     */
    public String getNombreModulo() {
        return nombreModulo;
    }

    /**
     * @param nombreModulo the nombreModulo to set
     */
    public void setNombreModulo(String nombreModulo) {
        this.nombreModulo = nombreModulo;
    }


	public String getModuloSel() {
		return moduloSel;
	}


	public void setModuloSel(String moduloSel) {
		this.moduloSel = moduloSel;
	}


	public String getTemaSel() {
		return temaSel;
	}


	public void setTemaSel(String temaSel) {
		this.temaSel = temaSel;
	}
    
    
}
