/*
 * Service over an injected ISistemaDAO. Most methods forward to one DAO query and turn a
 * NullPointerException into an ArchitectureException carrying the same message. Where no JNDI name
 * is given, it is read from the TrewaConexion property. The deprecated single-argument lookups
 * also read CONFIGURACION_MULTITREWA_ACTIVADO to choose between filtering DAO results in memory
 * and a DAO query scoped to that JNDI name. Valid systems are requested with the validity value
 * "T".
 */
package es.pelvovio.plataforma.sistema;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SistemaServiceImpl extends PTWandaServiceImpl implements
        ISistemaService {

    /**
     * Null until setSistemaDAO is called; a call made before that fails with NullPointerException,
     * reported as ArchitectureException.
     */
    private ISistemaDAO sistemaDAO;

    @Override
	public ISistema buscarSistemaPorId(Long idSistema)
            throws ArchitectureException {
        
        ISistema sistema = null; 
                
        try {
            sistema = sistemaDAO.findById(idSistema);
        }catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
       	 
        return sistema;
    }
    
    @Override
    @Deprecated
    public List<ISistema> buscarSistemaPorCodigo(String codigo) throws ArchitectureException {
    	List<ISistema> sistemas = new ArrayList<ISistema>();
    	try {    		
    		String multiTrewaActivado = Resources
    				.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");
    		// A missing property (marker text) or exactly "false" selects the single-Trewa path;
    		// the comparison is case-sensitive, so "FALSE" or "true" goes to the JNDI-scoped
    		// query.
    		if (multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") || multiTrewaActivado.equals("false")) {
        		String perfilConexion = Resources.getPropiedad("TrewaConexion");
        		List<ISistema> sistemasAux = sistemaDAO.findByCodigo(codigo);
        		for (ISistema s: sistemasAux) {
        			// Keeps systems with no JNDI name (null or empty) or the configured one: with
        			// TrewaConexion "A", systems tagged "A", "" and "B" give the first two.
        			if (s.getJndiTrewa() == null || s.getJndiTrewa().equals("") || s.getJndiTrewa().equals(perfilConexion)) {
        				sistemas.add(s);
        			}
        		}
			} else {
				String perfilConexion = Resources.getPropiedad("TrewaConexion");
				// Replaces the empty list with the DAO result for the configured JNDI name.
				sistemas = buscarSistemaPorCodigo(codigo, perfilConexion);
			}    		
    		
    	} catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());    		
    	}
    	return sistemas;
    }
    
    @Override
    public List<ISistema> buscarSistemaPorCodigo(String codigo, String jndi) throws ArchitectureException {
    	List<ISistema> sistemas = new ArrayList<ISistema>();
    	try {
    		sistemas = sistemaDAO.findByCodigo(codigo, jndi);
    	} catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());    		
    	}
    	return sistemas;
    }

    @Override
	public List<ISistema> obtenerSistemasPorInstalacion (IInstalacion instalacion)
            throws ArchitectureException {
        List<ISistema> sistemas = new ArrayList<ISistema>();
        
        try {
        	
        	// Loads every valid system and filters in memory with contains, so the match depends
        	// on IInstalacion equality; a system whose getInstalaciones returns null raises
        	// NullPointerException, reported as ArchitectureException.
        	List<ISistema> todosSistemas = sistemaDAO.findByValidez("T");
        	
        	for (ISistema sistema : todosSistemas) {
        		if (sistema.getInstalaciones().contains(instalacion))
        			sistemas.add(sistema);
        	}

        } catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
        return sistemas;
    }
    

    /**
     * Requires the DAO to return Sistema instances: any other ISistema implementation throws
     * ClassCastException here, which is not converted.
     */
    public List<Sistema> obtenerSistemas()
            throws ArchitectureException {
       List<Sistema> sistemas = new ArrayList<Sistema>();
       String jndiTrewa = Resources.getPropiedad("TrewaConexion");
       List<ISistema> auxiliar = this.obtenerSistemas(jndiTrewa);
       
       // A null or empty result gives an empty list.
       if (auxiliar != null && auxiliar.size() > 0) {
    	   for (ISistema s : auxiliar) {
    		   sistemas.add((Sistema)s);
    	   }
       }
       
       return sistemas;
    }
    
    
    @Override
    public List<ISistema> obtenerSistemas (String jndiTrewa)
            throws ArchitectureException {
        List<ISistema> sistemas = new ArrayList<ISistema>();

        try {
            // Passes null as validity, unlike obtenerSistemasValidos, which passes "T".
            sistemas = sistemaDAO.findByJndiValidez(jndiTrewa, null);
        } catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }

        return sistemas;
    }

    @Override
	public List<ISistema> obtenerSistemasValidos ()
            throws ArchitectureException {
    	String jndiTrewa = Resources.getPropiedad("TrewaConexion");
    	return obtenerSistemasValidos(jndiTrewa);
    }
    
    @Override
	public List<ISistema> obtenerSistemasValidos (String jndiTrewa)
            throws ArchitectureException {
        List<ISistema> sistemas = new ArrayList<ISistema>();
        
        try {
            sistemas = sistemaDAO.findByJndiValidez(jndiTrewa, "T");
        } catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
        
        return sistemas;
    }

	public List<ISistema> obtenerSistemasValidosSinPoblar() throws ArchitectureException {
        List<ISistema> sistemas = new ArrayList<ISistema>();
        
        try {
            sistemas = sistemaDAO.findByValidezSinPoblar("T");
        } catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
        
        return sistemas;
	}

	@Override
	public Map<String, String> obtenerMapaSistemasValidosSinPoblar(String jndiTrewa) throws ArchitectureException {
        List<ISistema> sistemas = new ArrayList<ISistema>();
        Map<String, String> mapaSistemas = new LinkedHashMap<String, String>();
        
        try {
        	// Loads valid systems with no JNDI filter; the filtering below is done in memory.
        	sistemas = sistemaDAO.findByValidezSinPoblar("T");
        	for (ISistema sis: sistemas) {
        		// A null argument keeps every system; otherwise the match is exact, so a system
        		// with no JNDI name never matches. Id 7, code "X", JNDI "J" gives key "7" and
        		// value "X (Instancia Trew@: J)", in DAO order.
        		if (jndiTrewa == null || jndiTrewa.equals(sis.getJndiTrewa())) {
        			mapaSistemas.put(sis.getId().toString(), sis.getCodigo() + " (Instancia Trew@: " + sis.getJndiTrewa() + ")");
        		}
        	}
        	
        } catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
        
        return mapaSistemas;		
	}

	@Override
    public void agregarSistema (ISistema sistema)
            throws ArchitectureException {
    	try {
    		// Duplicates are detected by code plus JNDI name; if any exist, nothing is inserted
    		// and no error is raised.
    		List<ISistema> sistemaExistente = sistemaDAO.findByCodigo(sistema.getCodigo(), sistema
    				.getJndiTrewa());
    		if (sistemaExistente == null || sistemaExistente.size() == 0) {
    			// The cast requires a Sistema; another ISistema implementation throws
    			// ClassCastException.
    			sistemaDAO.insert((Sistema)sistema);
    		}
            
    	} catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
    	}
    }
    
    @Override
    public void marcarValidez (ISistema sistema, String validez)
            throws ArchitectureException {
        try {
            sistemaDAO.actualizarValidez(sistema, validez);
        } catch(NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
    }

    public ISistemaDAO getSistemaDAO() {
        return sistemaDAO;
    }

    public void setSistemaDAO(ISistemaDAO sistemaDAO) {
        this.sistemaDAO = sistemaDAO;
    }

	@Override
	public List<ISistema> obtenerSistemasPorPerfil(Perfil perfil)
			throws ArchitectureException {
		
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try{
			sistemas = sistemaDAO.obtenerSistemasPorPerfil(perfil);
	    } catch(NullPointerException nullEx) {
	        throw new ArchitectureException(nullEx.getMessage());
	    }
		return sistemas;
	}

	@Override
	@Deprecated
	public List<ISistema> obtenerSistemaPorCodigo(String codigo)
			throws ArchitectureException{
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			// Gives the same result as the deprecated buscarSistemaPorCodigo, including its
			// multi-Trewa branching.
			sistemas = buscarSistemaPorCodigo(codigo);
		}catch(NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
        
		return sistemas;
	}

	@Override
	public ISistema obtenerSistema(String id, ISistemaDAO.FiltradoSistema filtradoSistema)
			throws ArchitectureException, BusinessException {
		ISistema sistema = null;
		try {
			
				// A non-numeric or null id, for example "12a", makes Long.valueOf throw
				// NumberFormatException, reported as BusinessException.
				sistema = sistemaDAO.buscarPorId(Long.valueOf(id), filtradoSistema);
			
		}catch(NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
			
		}
		catch(NumberFormatException nbfEx) {
			throw new BusinessException(nbfEx.getMessage());
		}
		return sistema;
	}

	@Override
	@Deprecated
	public ISistema buscarSistemaPorIdTramitador(String id)
			throws ArchitectureException {
		
		ISistema sistema = null;
		try {
			
    		String multiTrewaActivado = Resources
    				.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");
    		if (multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") || multiTrewaActivado.equals("false")) {
    			String perfilConexion = Resources.getPropiedad("TrewaConexion");
        		List<ISistema> sistemasAux = sistemaDAO.findByIdTramitadorMultiTrewa(id);
        		for(ISistema s: sistemasAux) {
        			// Each match overwrites the previous one, so the last matching system wins,
        			// and null is returned if none match.
        			if (s.getJndiTrewa() == null || s.getJndiTrewa().equals("") || s.getJndiTrewa().equals(perfilConexion)) {
        				sistema = s;
        			}
        		}
        		
			} else {
				String perfilConexion = Resources.getPropiedad("TrewaConexion");
				sistema =  buscarSistemaPorIdTramitador(id, perfilConexion);
			}
		}catch(NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
			
		}
		
		return sistema;

	}

	@Override
	public ISistema buscarSistemaPorIdTramitador(String id, String jndiTrewa)
			throws ArchitectureException {
		ISistema sistema = null;
		try {
				sistema = sistemaDAO.findByIdTramitador(id, jndiTrewa);		
		}catch(NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
			
		}
		
		return sistema;

	}
}
