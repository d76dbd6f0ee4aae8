/*
 * Reads module definitions (DefinicionModulo) and their placed instances (Modulo) from the
 * database with Hibernate, selecting them by installation, name, installation type, procedure,
 * phase and profile. Entity lookups build a Criteria query on the persistent class, then pass each
 * hit to filtrarDefinicion so the lazy collections named by a FiltradoDefinicion are loaded. The
 * remaining lookups run native SQL and build DefinicionModulo, Modulo, Autor, DefinicionMenu,
 * Instalacion and Perfil objects by hand from row arrays; referenced objects get only their ids.
 * Every public method takes its session from the base class and calls finishOperation in a finally
 * block, so all loading has to happen inside the try. QueryException is rewrapped as
 * ArchitectureException; other runtime exceptions pass through unchanged.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.menu.DefinicionMenu;
import es.pelvovio.plataforma.modulos.Autor;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.QueryException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Concrete DAO for DefinicionModulo keyed by Long. getSession, getPersistentClass,
 * getSessionFactory, findByIdWithoutClose and finishOperation come from AbstractDAO, and each
 * method uses them in the same order: query, then map or filter, then finishOperation in finally.
 */
public class HibernateDefinicionModuloDAO extends AbstractDAO<DefinicionModulo, Long> implements
        IDefinicionModuloDAO
{

    /**
     * Returns every definition with the given nombre across all installations, each with its lazy
     * collections loaded as filtrado asks.
     */
    @Override
    public List<DefinicionModulo> findByName(String name, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {

        // Starts as an empty list, so a name with no match returns an empty list rather than null.
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("nombre", name)).list();
            if (modulos.size() > 0)
            {
                // The Criteria result list itself becomes the return value. The cast to ArrayList
                // assumes that list type, and any other List implementation would throw
                // ClassCastException here.
                result = (ArrayList) modulos;
                for (DefinicionModulo def : result)
                {
                    // Filtering runs inside the try, so the collections are touched before
                    // finishOperation runs in the finally block.
                    filtrarDefinicion(def, filtrado);
                }
            }
        }

        catch (QueryException qEx)
        {
            // Only the message string is handed to ArchitectureException, with no error key; later
            // methods in this class pass the key hibernate.error.query as well.
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return result;
    }

    /**
     * Looks up the definition with this name in one installation and returns the first match, or
     * null. The cast to Instalacion means an IInstalacion of another class fails with
     * ClassCastException before the query runs.
     */
    @Override
    public DefinicionModulo findByNamePoblado(String name, IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {

        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("nombre", name)).add(Restrictions.eq("instalacion", (Instalacion)instalacion)).list();
            if (modulos.size() > 0)
            {
                result = (ArrayList) modulos;
                if (result != null)
                {
                    // Only the first match is filtered, because it is the only element this method
                    // returns.
                    filtrarDefinicion(result.get(0), filtrado);
                    // Apart from filtrarDefinicion, the observed collection of
                    // observacionesDefinidas is touched whenever it is non-empty, whatever
                    // filtrado says. A caller therefore always gets that collection loaded.
                    if (result.get(0).getObservacionesDefinidas() != null && result.get(0).getObservacionesDefinidas().getObservados() != null && result.get(0).getObservacionesDefinidas().getObservados().size() > 0){
                        result.get(0).getObservacionesDefinidas().getObservados().iterator();
                    }
                }
            }
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        // An empty list maps to null; otherwise the first match is returned and any further
        // matches with the same name and installation are dropped.
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Returns the entity definitions of one installation type within one installation, without
     * touching their lazy collections.
     */
    @Override
    public List<DefinicionModulo> findByTipoInstalacion(String tipoInstalacion,
            IInstalacion instalacion) throws ArchitectureException
    {

        // Starts as null and is replaced only when rows exist, so unlike most finders here an
        // empty match returns null, not an empty list.
        List<DefinicionModulo> result = null;
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("tipoInstalacion", tipoInstalacion))
                    .add(Restrictions.eq("instalacion", (Instalacion)instalacion)).list();
            if (modulos.size() > 0)
            {
                result = modulos;
                finishOperation();
            }
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return result;
    }
    
    /**
     * Reads only the id and name of the installation's PORTLET definitions with native SQL,
     * ordered by id ascending. It returns new DefinicionModulo objects built from those two
     * columns, not loaded entities.
     */
    @Override
    public List<DefinicionModulo> findByTipoInstalacionDefModulos(String tipoInstalacion,
            IInstalacion instalacion)
            throws ArchitectureException
    {
        List<DefinicionModulo> resultadosAux = new ArrayList<DefinicionModulo>();
        try
        {
            String q = "select ID_DEF_MODULO, NOMBRE from DEFINICIONES_MODULOS where INSTALACION =";
            // The installation id is appended as literal text, so instalacion and its id must be
            // non-null; otherwise a NullPointerException is thrown inside the try.
            q += instalacion.getId().toString() + " and TIPO_INSTALACION = " + "'PORTLET'";
            q += " order by ID_DEF_MODULO asc";
            
            SQLQuery query = getSession().createSQLQuery(q);
            List result = query.list();
    
            Object[] array;
            for (Object obj : result){
                array = (Object[]) obj;
                DefinicionModulo def = new DefinicionModulo();
                
                // Column 0 is cast to BigDecimal, the Java type these native queries expect for
                // numeric columns. Any other type in that position throws ClassCastException.
                def.setId(((java.math.BigDecimal) array[0]).longValue());
                
                // A null NOMBRE leaves nombre at whatever default DefinicionModulo gives it.
                if (array[1] != null)
                    def.setNombre((String) array[1]);
                
            
                resultadosAux.add(def);
            }
            
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return resultadosAux;
    }

    /**
     * Runs the same PORTLET id-and-name query as findByTipoInstalacionDefModulos, then drops
     * definitions whose name is one of six fixed names.
     */
    @Override
    public List<DefinicionModulo> findDefConfPestanaByTipoInstalacion(
            String tipoInstalacion, IInstalacion instalacion)
            throws ArchitectureException
    {
        List<DefinicionModulo> resultadosAux = new ArrayList<DefinicionModulo>();
        try
        {
            String q = "select ID_DEF_MODULO, NOMBRE from DEFINICIONES_MODULOS where INSTALACION =";
            q += instalacion.getId().toString() + " and TIPO_INSTALACION = " + "'PORTLET'";
            q += " order by ID_DEF_MODULO asc";
            
            SQLQuery query = getSession().createSQLQuery(q);
            List result = query.list();
    
            Object[] array;
            for (Object obj : result){
                array = (Object[]) obj;
                DefinicionModulo def = new DefinicionModulo();
                
                def.setId(((java.math.BigDecimal) array[0]).longValue());
                
                if (array[1] != null)
                    def.setNombre((String) array[1]);
                
                // A row is kept only if its name is none of capa_tramita, ayudaTramitacion,
                // capa_funciones, capa_consulta, estado and bandejaExpedientes. For example, rows
                // with id 3 named estado and id 4 named agenda return just id 4.
                if (!def.getNombre().equals("capa_tramita") && !def.getNombre().equals("ayudaTramitacion") &&
                    !def.getNombre().equals("capa_funciones") && !def.getNombre().equals("capa_consulta") &&
                     !def.getNombre().equals("estado") && !def.getNombre().equals("bandejaExpedientes"))
                    resultadosAux.add(def);
            }
            
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return resultadosAux;
        
    }

    /**
     * Returns the installation's PORTLET definitions named capa_tramita or ayudaTramitacion, with
     * only id and name set. These are two of the names that findDefConfPestanaByTipoInstalacion
     * excludes.
     */
    @Override
    public List<DefinicionModulo> findModulosTransiciones(
            String tipoInstalacion, String instalacion)
            throws ArchitectureException
    {
        List<DefinicionModulo> resultadosAux = new ArrayList<DefinicionModulo>();
        try
        {
            String q = "select ID_DEF_MODULO, NOMBRE from DEFINICIONES_MODULOS where INSTALACION =";
            // Here the installation arrives as a String and is bound as a named parameter, not
            // appended to the SQL text.
            q += " :instalacion and TIPO_INSTALACION = " + "'PORTLET'";
            q += " order by ID_DEF_MODULO asc";
            
            SQLQuery query = getSession().createSQLQuery(q);
            query.setString("instalacion", instalacion);
            List result = query.list();
    
            Object[] array;
            for (Object obj : result){
                array = (Object[]) obj;
                DefinicionModulo def = new DefinicionModulo();
                
                def.setId(((java.math.BigDecimal) array[0]).longValue());
                
                if (array[1] != null)
                    def.setNombre((String) array[1]);
                
                // Names are compared with String.equals, so the match is exact and case-sensitive;
                // every other name is skipped.
                if (def.getNombre().equals("capa_tramita") || def.getNombre().equals("ayudaTramitacion"))
                    resultadosAux.add(def);
            }
            
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return resultadosAux;
    }

    /**
     * Returns PORTLET definitions of the installation that have a MODULO_PESTANA row with ORDEN
     * '-1'. Each result carries id, name, title, description, URL and that order value.
     */
    @Override
    public List<DefinicionModulo> obtenerAyudaTramitacionConfiguradoPestana(IInstalacion instalacion)
            throws ArchitectureException
    {
        List<DefinicionModulo> resultadosAux = new ArrayList<DefinicionModulo>();
        // The id is read before the try, so a null installation throws before the session is used
        // and before the finally block exists to call finishOperation.
        String insta = instalacion.getId().toString();
        String q = "";
        try
        {
            q = "select ";
            // distinct applies to the whole selected row. A definition linked twice to
            // MODULO_PESTANA with the same order therefore yields one object, but different orders
            // would yield two.
            q += "distinct defM.ID_DEF_MODULO, defM.NOMBRE, defM.TITULO, defM.DESCRIPCION, defM.URL, modP.ORDEN ";
            q += "from " +
                 "DEFINICIONES_MODULOS defM, " +
                 "MODULO_PESTANA modP " + 
                 "where defM.ID_DEF_MODULO = modP.DEF_MODULO " +
                 "and defM.TIPO_INSTALACION = 'PORTLET' and defM.INSTALACION =";
            q += insta;
            // This filter keeps only rows whose ORDEN is the string '-1', so the numeric sort that
            // follows has a single key value and the database decides the order among them.
            q += " and modP.ORDEN = '-1'";
            q += " order by CAST(modP.ORDEN AS Numeric) asc";
            
     	    SQLQuery query = getSession().createSQLQuery(q);
            List result = query.list();
            
            // When there are no rows the guard skips the loop, and the empty list created above is
            // still returned.
            if (result != null && !result.isEmpty()){
                
	            Object[] array;
	            for (Object obj : result){
	                array = (Object[]) obj;
	                DefinicionModulo def = new DefinicionModulo();

	                def.setId(((java.math.BigDecimal) array[0]).longValue());

	                if (array[1] != null)
	                    def.setNombre((String) array[1]);

	                if (array[2] != null)
	                    def.setTitulo((String) array[2]);

	                if (array[3] != null)
	                    def.setDescripcion((String) array[3]);

	                if (array[4] != null)
	                    def.setUrl((String) array[4]);
	                
	                // ORDEN is cast to String, so the column must come back as character data; a
	                // numeric value here throws ClassCastException.
	                if (array[5] != null)
	                	def.setOrden((String) array[5]);
                    
	                resultadosAux.add(def);
	            }
            }
            
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return resultadosAux;
    }

    /**
     * Returns the installation's PORTLET definitions whose MODULO_PESTANA order is not '-1',
     * sorted by that order, with the same six fields as obtenerAyudaTramitacionConfiguradoPestana.
     */
    @Override
    public List<DefinicionModulo> obtenerDefModulosPestanaPorInstalacion(IInstalacion instalacion)
            throws ArchitectureException
    {
        List<DefinicionModulo> resultadosAux = new ArrayList<DefinicionModulo>();
        String insta = instalacion.getId().toString();
        String q = "";
        try
        {
            q = "select ";
            q += "distinct defM.ID_DEF_MODULO, defM.NOMBRE, defM.TITULO, defM.DESCRIPCION, defM.URL, modP.ORDEN ";
            q += "from " +
                 "DEFINICIONES_MODULOS defM, " +
                 "MODULO_PESTANA modP " + 
                 "where defM.ID_DEF_MODULO = modP.DEF_MODULO and modP.ORDEN != '-1' " +
                 "and defM.TIPO_INSTALACION = 'PORTLET' and defM.INSTALACION =";
            q += insta;
            // Two tests on order apply together: the string test ORDEN != '-1' in the WHERE text
            // and the numeric test orden > -1 here. A row must pass both, so order '2' is kept
            // while '-1' and '-3' are not.
            q += " and modP.orden > -1";
            // The sort is on ORDEN without a cast, unlike the previous method. The database's
            // comparison for the column's type therefore decides, for example, whether '10' sorts
            // before '2'.
            q += " order by modP.ORDEN asc";
     	    SQLQuery query = getSession().createSQLQuery(q);
            List result = query.list();
    
            Object[] array;
            for (Object obj : result){
                array = (Object[]) obj;
                DefinicionModulo def = new DefinicionModulo();
                
                def.setId(((java.math.BigDecimal) array[0]).longValue());
                
                if (array[1] != null)
                    def.setNombre((String) array[1]);

                if (array[2] != null)
                	def.setTitulo((String) array[2]);

                if (array[3] != null)
                	def.setDescripcion((String) array[3]);

                if (array[4] != null)
                	def.setUrl((String) array[4]);

                if (array[5] != null)
                	def.setOrden((String) array[5]);
                
                
                resultadosAux.add(def);
            }
            
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return resultadosAux;
    }

    /**
     * Returns the URL of the installation's PORTLET definition placed at the given tab order, or
     * an empty string when no row matches. If several rows match, the first row returned is used,
     * and the SQL has no ORDER BY to fix which one that is.
     */
    @Override
    public String obtenerUrlModuloPestana(IInstalacion instalacion, String orden)
            throws ArchitectureException
    {
        String resultadosAux = "";
        String insta = instalacion.getId().toString();
        String q = "";
        try
        {
            q = "select ";
            q += "defM.URL ";
            q += "from " +
                 "DEFINICIONES_MODULOS defM, " +
                 "MODULO_PESTANA modP " + 
                 "where defM.ID_DEF_MODULO = modP.DEF_MODULO " +
                 "and defM.TIPO_INSTALACION = 'PORTLET' and defM.INSTALACION =";
            q += insta;
            q += " and modP.ORDEN = :orden";
            
     	    SQLQuery query = getSession().createSQLQuery(q);
            // The order is bound as a string parameter, in line with the string comparisons on
            // ORDEN in the two previous methods.
            query.setString("orden", orden);
            List result = query.list();
            
            // A native query with a single selected column returns plain values rather than Object
            // arrays, which is why the element is cast straight to String.
            if (result != null && !result.isEmpty())
                resultadosAux = (String) result.get(0);
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return resultadosAux;
    }

    
    
    /**
     * Queries the persistent class on its localizacion property and gathers each result's
     * definition into a HashSet. Results that share a definition therefore yield it once, as
     * decided by that class's equals and hashCode.
     */
    @Override
    public Set<DefinicionModulo> findByLocalizacion(String localizacion)
            throws ArchitectureException
    {
        Set<DefinicionModulo> result = new HashSet<DefinicionModulo>();
        try
        {
            List<IModulo> modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("localizacion", localizacion)).list();
            if (modulos.size() > 0)
            {
                for (IModulo m : modulos)
                    result.add(m.getDefinicion());
            }
        }
        catch (QueryException qEx)
        {
            // From here on, errors carry the key hibernate.error.query together with the original
            // message.
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }

    /**
     * Returns every definition of the installation, of any installation type, each loaded as
     * filtrado asks, in a new ArrayList that is empty when the installation has none.
     */
    @Override
    public List<DefinicionModulo> findByInstalacion(IInstalacion instalacion,
            FiltradoDefinicion filtrado) throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion",(Instalacion) instalacion)).list();
            if (modulos.size() > 0)
            {
                // Copying into result means the caller receives this method's own ArrayList, not
                // the Criteria list.
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }
    
    /**
     * Returns one entry per requested name, in the order of nombreModulos, for the installation's
     * PORTLET definitions that have a placed module. A found name carries its id, its name and one
     * Modulo built from its row. A name with no such row comes back as a DefinicionModulo holding
     * only the name, so the result has exactly one element per element of nombreModulos.
     */
    @Override
    public List<DefinicionModulo> findModulosPorInstalacion(
            IInstalacion instalacion,
            List<String> nombreModulos) throws ArchitectureException
    {
        List<DefinicionModulo> resultadosDefinicionesModulos = null;
        List<DefinicionModulo> resultadosAux = null;
        // Reset for each name in the matching loop below, and set to true by the first row whose
        // name matches.
        boolean existe = false;
        try
        {
            String q = "select distinct " +
                       "defM.ID_DEF_MODULO, defM.NOMBRE, mod.ALTO, mod.ANCHO, mod.LOCALIZACION, mod.ORDEN_MENU, mod.POSICION, mod.VISIBLE, mod.ID_MODULO  " +
                       "from DEFINICIONES_MODULOS defM, MODULOS mod where defM.ID_DEF_MODULO = mod.DEF_MODULO and defM.INSTALACION =";
            q += instalacion.getId().toString();
            q += " and defM.TIPO_INSTALACION = " + "'PORTLET'";
            // The names are bound with setParameterList, so Hibernate expands :nombresModulos into
            // one placeholder per element of the list.
            q += " and defM.NOMBRE IN (:nombresModulos)";
            q += " and mod.LOCALIZACION IS NOT NULL";            
            q += " and mod.POSICION IS NOT NULL";
            // Together with the two IS NOT NULL tests, this keeps only modules that have a
            // location and a position other than -1.
            q += " and mod.POSICION != -1";            
            q += " order by defM.ID_DEF_MODULO asc";
            
            SQLQuery query = getSession().createSQLQuery(q);
            query.setParameterList("nombresModulos", nombreModulos);
            List result = query.list();
            resultadosDefinicionesModulos = new ArrayList<DefinicionModulo>();
            resultadosAux = new ArrayList<DefinicionModulo>();

            Object[] array;
            for (Object obj : result)
            {
                array = (Object[]) obj;
                DefinicionModulo def = new DefinicionModulo();

                def.setId(((java.math.BigDecimal) array[0]).longValue());

                if (array[1] != null)
                    def.setNombre((String) array[1]);

                // Each row gets its own definition object holding a one-element instance set, so a
                // definition with two module rows appears twice in resultadosAux.
                Set<Modulo> setModulos = new HashSet<Modulo>();
                Modulo modulo = new Modulo();

                if (array[2] != null)
                    modulo.setAlto((String) array[2]);

                if (array[3] != null)
                    modulo.setAncho((String)array[3]);

                if (array[4] != null)
                    modulo.setLocalizacion((String) array[4]);

                if (array[5] != null)
                    modulo.setOrdenMenu((String) array[5]);

                // POSICION is narrowed with BigDecimal.intValue, which drops any fraction; 3.0
                // becomes 3.
                if (array[6] != null)
                    modulo.setPosicion(new Integer(((java.math.BigDecimal) array[6]).intValue()));
                                
                // A VISIBLE value of 1 sets esVisible to true and any other non-null value sets it
                // to false. A null column leaves esVisible untouched.
                if (array[7] != null){
                    java.math.BigDecimal b = (java.math.BigDecimal) array[7];
                    if (b.intValue() == 1)
                        modulo.setEsVisible(true);
                    else
                        modulo.setEsVisible(false);
                }

                if (array[8] != null)
                    modulo.setId(((java.math.BigDecimal) array[8]).longValue());

                
                // The module points back to its definition, and the definition's instance set
                // below points to the module, so the link goes both ways.
                modulo.setDefinicion(def);
                setModulos.add(modulo);
                def.setInstancias(setModulos);
                resultadosAux.add(def);
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        DefinicionModulo definicion = null;
        // Matching runs after finishOperation because it uses only the objects already built. For
        // names [a, b] with rows only for a, the result is [definition a with its module, bare
        // definition named b]; a name listed twice appears twice.
        for (String nombre : nombreModulos)
        {
            existe = false;
            // The non-short-circuit & still ends the loop once existe turns true, because the
            // whole condition is re-evaluated on each pass. Only the first row with the name is
            // taken, so further rows of the same definition are dropped.
            for (int i = 0; i < resultadosAux.size() & !existe; i++)
            {
                definicion = resultadosAux.get(i);
                // The match is an exact, case-sensitive String.equals on the stored definition
                // name.
                if(definicion.getNombre().equals(nombre))
                {
                    existe = true;
                    resultadosDefinicionesModulos.add(definicion);
                }
            }
            // A name with no placed module in this installation still produces an entry: the name
            // with no id and no instances.
            if(!existe)
            {
                DefinicionModulo df = new DefinicionModulo();
                df.setNombre(nombre);
                resultadosDefinicionesModulos.add(df);
            }
        }      
        
        return resultadosDefinicionesModulos;     
    }
    
    /**
     * Finds the installation's PORTLET definitions that observe the named module and have a placed
     * module. The observer side is found through RELACIONES_OBSERVACION and the observed
     * definition through MODULOS_OBSERVADOS. Each row becomes a definition with id, name, URL and
     * a single Modulo instance.
     */
    @Override
    public List<DefinicionModulo> findModulosParaRecargar(
            IInstalacion instalacion,
            String nombreModulo) throws ArchitectureException
    {
        List<DefinicionModulo> resultadosDefinicionesModulos = null;
        List<DefinicionModulo> resultadosAux = null;
        try
        {
            
            String q = "select distinct defM.ID_DEF_MODULO, " +
                       "defM.NOMBRE, " +
                       "mod.ALTO, " +
                       "mod.ANCHO, " +
                       "mod.LOCALIZACION, " +
                       "mod.ORDEN_MENU, " +
                       "mod.POSICION, " +
                       "mod.VISIBLE, " +
                       "mod.ID_MODULO, " +
                       "defM.URL " +
                       "from DEFINICIONES_MODULOS defM, " +
                       "MODULOS mod, " +
                       "MODULOS_OBSERVADOS modObs, " +
                       "RELACIONES_OBSERVACION relObs " +
                       "where defM.ID_DEF_MODULO = mod.DEF_MODULO " +
                       "and defM.ID_DEF_MODULO = relObs.OBSERVADOR " +
                       "and modObs.REL_OBSERVACION = relObs.ID_REL_OBSERVACION " +
                       "and defM.INSTALACION =";
            q += instalacion.getId().toString();
            q += " and defM.TIPO_INSTALACION = 'PORTLET'";
            q += " and mod.LOCALIZACION IS NOT NULL";
            q += " and mod.POSICION IS NOT NULL";
            q += " and mod.POSICION != -1";
            // The subquery turns nombreModulo into definition ids within the same installation. A
            // relation counts only if one of its MODULOS_OBSERVADOS rows points to one of those
            // ids.
            q += " and modObs.DEF_MODULO_OBSERVADO IN";
            q += " (select distinct defM.ID_DEF_MODULO from DEFINICIONES_MODULOS defM";
            q += " where defM.INSTALACION =" + instalacion.getId().toString();
            q += " and defM.NOMBRE = :nombreModulo)"; 
            
            SQLQuery query = getSession().createSQLQuery(q);
            query.setString("nombreModulo", nombreModulo);
            List result = query.list();
                        
            // Rows are not grouped. A definition placed in several modules appears once per
            // distinct row, while repeated relations that produce identical columns are collapsed
            // by distinct.
            resultadosDefinicionesModulos = new ArrayList<DefinicionModulo>();

            Object[] array;
            for (Object obj : result)
            {
                array = (Object[]) obj;
                DefinicionModulo def = new DefinicionModulo();

                def.setId(((java.math.BigDecimal) array[0]).longValue());

                if (array[1] != null)
                    def.setNombre((String) array[1]);

                Set<Modulo> setModulos = new HashSet<Modulo>();
                Modulo modulo = new Modulo();

                if (array[2] != null)
                    modulo.setAlto((String) array[2]);

                if (array[3] != null)
                    modulo.setAncho((String)array[3]);

                if (array[4] != null)
                    modulo.setLocalizacion((String) array[4]);

                if (array[5] != null)
                    modulo.setOrdenMenu((String) array[5]);

                if (array[6] != null)
                    modulo.setPosicion(new Integer(((java.math.BigDecimal) array[6]).intValue()));
                                
                if (array[7] != null){
                    java.math.BigDecimal b = (java.math.BigDecimal) array[7];
                    if (b.intValue() == 1)
                        modulo.setEsVisible(true);
                    else
                        modulo.setEsVisible(false);
                }

                if (array[8] != null)
                    modulo.setId(((java.math.BigDecimal) array[8]).longValue());

                // URL comes from the definition and is the only column this query reads beyond
                // those of findModulosPorInstalacion.
                if (array[9] != null)
                	def.setUrl((String) array[9]);
                
                modulo.setDefinicion(def);
                setModulos.add(modulo);
                def.setInstancias(setModulos);
                resultadosDefinicionesModulos.add(def);
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }        
        
        return resultadosDefinicionesModulos;     
    }
    
    /**
     * Entity finder for the installation's UTILIDADES definitions, each loaded as filtrado asks.
     * findPortletsByInstalacion and the other type-specific finders below follow the same pattern
     * with a different tipoInstalacion literal.
     */
    @Override
    public List<DefinicionModulo> findUtilidadesByInstalacion(
            IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                .add(Restrictions.eq("instalacion", (Instalacion)instalacion))
                .add(Restrictions.eq("tipoInstalacion", "UTILIDADES")).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
        
    }
    
    /**
     * Builds, with one native query, the definitions of the given installation type in the
     * installation that are linked to the procedure, the phase and at least one of the profiles,
     * and that have a module with a location. Rows for the same definition id are folded into one
     * DefinicionModulo whose instance set gathers one Modulo per row. Author, menu option and
     * installation are new objects carrying only their ids.
     */
    @Override
    public List<DefinicionModulo> findModulosOptimizado(
            IInstalacion instalacion, Long procConectado, Long faseActual,
            List<Long> perfilesUsuarioConectado, String tipoModulo)
            throws ArchitectureException    {
        List<DefinicionModulo> resultadosDefinicionesModulos = null;              
        try
        {
           // List.toString gives "[1, 2]", which becomes "(1, 2)" for the IN clause, and an empty
           // list gives "()". procConectado and faseActual are appended with toString as well, so
           // none of the three may be null.
           String listaPerfiles = perfilesUsuarioConectado.toString(); 
           listaPerfiles = listaPerfiles.replace('[', '(');
           listaPerfiles = listaPerfiles.replace(']', ')');
           
           // Column positions matter: 0 to 12 are definition columns and 13 to 19 are module
           // columns, and the mapping below reads them by these indexes.
           String q =  "select distinct defM.ID_DEF_MODULO, " +
                      "defM.NOMBRE, " +
                      "defM.TITULO, " +
                      "defM.DESCRIPCION, " +
                      "defM.VERSION, " +
                      "defM.URL, " +
                      "defM.TIPO_MODULO, " +
                      "defM.RENDERIZADO," +
                      "defM.POSTFUNCION, " +
                      "defM.TIPO_INSTALACION, " +
                      "defM.AUTOR, " +
                      "defM.DEF_MENU, " +
                      "defM.INSTALACION, " +
                      "mod.ALTO, " +
                      "mod.ANCHO, " +
                      "mod.LOCALIZACION, " +
                      "mod.ORDEN_MENU, " +
                      "mod.POSICION, " +
                      "mod.VISIBLE, " +
                      "mod.ID_MODULO  " +
                      "from DEFINICIONES_MODULOS defM, MODULOS_PERFILES modP, MODULO_FASE modF, MODULO_PROCEDIMIENTO modPro, MODULOS mod where "
                       + "defM.ID_DEF_MODULO = modP.ID_DEFINICION " +
                       "and defM.ID_DEF_MODULO = modF.REL_DEFMODULO " +
                       "and defM.ID_DEF_MODULO = modPro.REL_DEFMODULO " +
                       "and defM.ID_DEF_MODULO = mod.DEF_MODULO " + 
                       "and defM.INSTALACION =";
           q += instalacion.getId().toString();
           q += " and defM.TIPO_INSTALACION = :tipoModulo";
           q += " and modPro.REL_PROCEDIMIENTO =" + procConectado.toString();
           q += " and modF.ID_FASE =" + faseActual.toString();
           q += " and modP.ID_PERFIL IN " + listaPerfiles;           
           q += " and mod.LOCALIZACION IS NOT NULL";
           // Sorting by definition id puts all rows of one definition next to each other, which
           // the folding loop relies on. Without it, one definition could be split into several
           // objects.
           q += " order by defM.ID_DEF_MODULO asc";           

           SQLQuery query = getSession().createSQLQuery(q);
           query.setString("tipoModulo", tipoModulo);
           List result = query.list();       
           
           Object[] array;
           // Holds the id of the definition added last; a row continues that definition only when
           // its id is equal. Starting at 0 has no effect, because the first row always takes the
           // outer else branch, which sets this value.
           long idModuloAnterior = 0;
           int in = 0;
           resultadosDefinicionesModulos = new LinkedList<DefinicionModulo>();
           for (Object obj : result)
           {
               array = (Object[]) obj;
               // An empty list means the first row, handled by the outer else; after that, each
               // row either extends the last definition or starts a new one. For ids 5, 5, 7 the
               // result is two definitions: 5 with two Modulo instances and 7 with one.
               if(resultadosDefinicionesModulos.size() > 0){
                   long idModulo = ((java.math.BigDecimal) array[0]).longValue();
                   // Same id as the previous row: only module columns 13 to 19 are read, and the
                   // definition columns set by the earlier row are kept.
                   if(idModulo == idModuloAnterior){
                       DefinicionModulo defAnterior = resultadosDefinicionesModulos.get(in);
                       Set<Modulo> setModulosAnterior = defAnterior.getInstancias();
                       Modulo modulo = new Modulo();
                       if (array[13] != null)
                           modulo.setAlto((String) array[13]);

                       if (array[14] != null)
                           modulo.setAncho((String)array[14]);

                       if (array[15] != null)
                           modulo.setLocalizacion((String) array[15]);

                       if (array[16] != null)
                           modulo.setOrdenMenu((String) array[16]);

                       if (array[17] != null)
                           modulo.setPosicion(new Integer(((java.math.BigDecimal) array[17]).intValue()));
                                           
                       if (array[18] != null){
                           java.math.BigDecimal b = (java.math.BigDecimal) array[18];
                           if (b.intValue() == 1)
                               modulo.setEsVisible(true);
                           else
                               modulo.setEsVisible(false);
                       }

                       if (array[19] != null)
                           modulo.setId(((java.math.BigDecimal) array[19]).longValue());
                       
                       modulo.setDefinicion(defAnterior);
                       // The new module is added to the set read from defAnterior, and then the
                       // set and the definition are both stored back explicitly at index in.
                       setModulosAnterior.add(modulo);
                       defAnterior.setInstancias(setModulosAnterior);
                       resultadosDefinicionesModulos.set(in, defAnterior);
                   }else{
                       // A new id: the full definition is built and idModuloAnterior moves to it.
                       // The mapping repeats the first-row branch below, so a change to one branch
                       // must be made in both.
                       DefinicionModulo def = new DefinicionModulo();
                       
                       def.setId(((java.math.BigDecimal) array[0]).longValue());
                       idModuloAnterior = def.getId();
                       if (array[1] != null)
                           def.setNombre((String) array[1]);
    
                       if (array[2] != null)
                           def.setTitulo((String) array[2]);
    
                       if (array[3] != null)
                           def.setDescripcion((String) array[3]);
    
                       // VERSION is stored as text through setVersionString.
                       if (array[4] != null)
                           def.setVersionString((String) array[4]);
    
                       if (array[5] != null)
                           def.setUrl((String) array[5]);
    
                       if (array[6] != null)
                           def.setTipoModulo((String) array[6]);
    
                       if (array[7] != null)
                           def.setRenderizado((String) array[7]);
    
                       if (array[8] != null)
                           def.setPostFuncion((String) array[8]);
    
                       if (array[9] != null)
                           def.setTipoInstalacion((String) array[9]);
    
                       // AUTOR, DEF_MENU and INSTALACION are foreign keys. Each becomes a new
                       // object holding only its id, not a loaded entity.
                       if (array[10] != null){
                           Autor a = new Autor();
                           a.setId(((java.math.BigDecimal)array[10]).longValue());
                           def.setAutor(a);
                       }
                       
                       if (array[11] != null){
                           DefinicionMenu d = new DefinicionMenu();
                           d.setId(((java.math.BigDecimal)array[11]).longValue());
                           def.setOpcionMenu(d);
                       }
                       
                       if (array[12] != null){
                           Instalacion i = new Instalacion();
                           i.setId(((java.math.BigDecimal)array[12]).longValue());
                           def.setInstalacion(i);
                       }
                       
                       Set<Modulo> setModulos = new HashSet<Modulo>();
                       Modulo modulo = new Modulo();
    
                       if (array[13] != null)
                           modulo.setAlto((String) array[13]);
    
                       if (array[14] != null)
                           modulo.setAncho((String)array[14]);
    
                       if (array[15] != null)
                           modulo.setLocalizacion((String) array[15]);
    
                       if (array[16] != null)
                           modulo.setOrdenMenu((String) array[16]);
    
                       if (array[17] != null)
                           modulo.setPosicion(new Integer(((java.math.BigDecimal) array[17]).intValue()));
                                           
                       if (array[18] != null){
                           java.math.BigDecimal b = (java.math.BigDecimal) array[18];
                           if (b.intValue() == 1)
                               modulo.setEsVisible(true);
                           else
                               modulo.setEsVisible(false);
                       }
    
                       if (array[19] != null)
                           modulo.setId(((java.math.BigDecimal) array[19]).longValue());
                       
                       modulo.setDefinicion(def);
                       setModulos.add(modulo);
                       def.setInstancias(setModulos);
                       resultadosDefinicionesModulos.add(def);
                   }
               }else{
                   // First row of the result: the same mapping as the new-id branch above, which
                   // also sets idModuloAnterior for the rows that follow.
                   DefinicionModulo def = new DefinicionModulo();
                   
                   def.setId(((java.math.BigDecimal) array[0]).longValue());
                   idModuloAnterior = def.getId();
                   if (array[1] != null)
                       def.setNombre((String) array[1]);

                   if (array[2] != null)
                       def.setTitulo((String) array[2]);

                   if (array[3] != null)
                       def.setDescripcion((String) array[3]);

                   if (array[4] != null)
                       def.setVersionString((String) array[4]);

                   if (array[5] != null)
                       def.setUrl((String) array[5]);

                   if (array[6] != null)
                       def.setTipoModulo((String) array[6]);

                   if (array[7] != null)
                       def.setRenderizado((String) array[7]);

                   if (array[8] != null)
                       def.setPostFuncion((String) array[8]);

                   if (array[9] != null)
                       def.setTipoInstalacion((String) array[9]);

                   if (array[10] != null){
                       Autor a = new Autor();
                       a.setId(((java.math.BigDecimal)array[10]).longValue());
                       def.setAutor(a);
                   }
                   
                   if (array[11] != null){
                       DefinicionMenu d = new DefinicionMenu();
                       d.setId(((java.math.BigDecimal)array[11]).longValue());
                       def.setOpcionMenu(d);
                   }
                   
                   if (array[12] != null){
                       Instalacion i = new Instalacion();
                       i.setId(((java.math.BigDecimal)array[12]).longValue());
                       def.setInstalacion(i);
                   }
                   
                   Set<Modulo> setModulos = new HashSet<Modulo>();
                   Modulo modulo = new Modulo();

                   if (array[13] != null)
                       modulo.setAlto((String) array[13]);

                   if (array[14] != null)
                       modulo.setAncho((String)array[14]);

                   if (array[15] != null)
                       modulo.setLocalizacion((String) array[15]);

                   if (array[16] != null)
                       modulo.setOrdenMenu((String) array[16]);

                   if (array[17] != null)
                       modulo.setPosicion(new Integer(((java.math.BigDecimal) array[17]).intValue()));
                                       
                   if (array[18] != null){
                       java.math.BigDecimal b = (java.math.BigDecimal) array[18];
                       if (b.intValue() == 1)
                           modulo.setEsVisible(true);
                       else
                           modulo.setEsVisible(false);
                   }

                   if (array[19] != null)
                       modulo.setId(((java.math.BigDecimal) array[19]).longValue());
                   
                   modulo.setDefinicion(def);
                   setModulos.add(modulo);
                   def.setInstancias(setModulos);
                   resultadosDefinicionesModulos.add(def);
               }
               // index of the last definition added, reused when the next row has the same id
               in = resultadosDefinicionesModulos.size() - 1;
           }       
       }
       catch (QueryException qEx)
       {
           throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
       }
       finally
       {
           finishOperation();
       }
       return resultadosDefinicionesModulos;     
    }
    
    /**
     * Returns, wrapped as Modulo objects, the installation's UTILIDADES definitions linked to the
     * procedure, the phase and any of the given profiles. Unlike the portlet variant, this query
     * does not join MODULOS and has no ORDER BY, so each distinct row becomes its own Modulo.
     */
    @Override
    public List<IModulo> findModulosUtilidadesOptimizado(
            IInstalacion instalacion, Long procConectado, Long faseActual,
            List<Long> perfilesUsuarioConectado)
            throws ArchitectureException    {
        // Created before the try, so a query with no rows returns an empty list, never null.
        List<IModulo> resultadosDefinicionesModulos = new LinkedList<IModulo>();              
        try
        {
           String listaPerfiles = perfilesUsuarioConectado.toString(); 
           listaPerfiles = listaPerfiles.replace('[', '(');
           listaPerfiles = listaPerfiles.replace(']', ')');
           
           // Columns 8 and 9 are the two icon paths, which moves POSTFUNCION and the three foreign
           // keys to positions 10 to 14, compared with the portlet query.
           String q =  "select distinct DEF.ID_DEF_MODULO, DEF.NOMBRE, DEF.TITULO, DEF.DESCRIPCION, DEF.VERSION, DEF.URL, DEF.TIPO_MODULO, DEF.RENDERIZADO, " +
                       "DEF.RUTA_ICONO_OFF," +       
                       "DEF.RUTA_ICONO_ON," + 
                       "DEF.POSTFUNCION, DEF.TIPO_INSTALACION, DEF.AUTOR, DEF.DEF_MENU, DEF.INSTALACION from definiciones_modulos DEF, modulo_procedimiento PROC, modulo_fase FASE, modulos_perfiles PERFIL where DEF.INSTALACION =";
           q += instalacion.getId().toString();
           q += " and DEF.TIPO_INSTALACION = 'UTILIDADES'";
           q += " and DEF.ID_DEF_MODULO = PROC.REL_DEFMODULO and PROC.REL_PROCEDIMIENTO =" + procConectado.toString();
           q += " and DEF.ID_DEF_MODULO = FASE.REL_DEFMODULO and FASE.ID_FASE =" + faseActual.toString();
           q += " and DEF.ID_DEF_MODULO = PERFIL.ID_DEFINICION and PERFIL.ID_PERFIL IN " + listaPerfiles;

           SQLQuery query = getSession().createSQLQuery(q);
           List result = query.list();       
           
           Object[] array;
           for (Object obj : result)
           {
               array = (Object[]) obj;
               DefinicionModulo def = new DefinicionModulo();

               def.setId(((java.math.BigDecimal) array[0]).longValue());

               if (array[1] != null)
                   def.setNombre((String) array[1]);
               
               if (array[2] != null)
                   def.setTitulo((String) array[2]);

               if (array[3] != null)
                   def.setDescripcion((String) array[3]);

               if (array[4] != null)
                   def.setVersionString((String) array[4]);

               if (array[5] != null)
                   def.setUrl((String) array[5]);

               if (array[6] != null)
                   def.setTipoModulo((String) array[6]);

               if (array[7] != null)
                   def.setRenderizado((String) array[7]);

               if (array[8] != null)
                   def.setRutaIconoOff((String) array[8]);
               if (array[9] != null)
                   def.setRutaIconoOn((String) array[9]);
               
               if (array[10] != null)
                   def.setPostFuncion((String) array[10]);

               if (array[11] != null)
                   def.setTipoInstalacion((String) array[11]);

               if (array[12] != null){
                   Autor a = new Autor();
                   a.setId(((java.math.BigDecimal)array[12]).longValue());
                   def.setAutor(a);
               }
               
               if (array[13] != null){
                   DefinicionMenu d = new DefinicionMenu();
                   d.setId(((java.math.BigDecimal)array[13]).longValue());
                   def.setOpcionMenu(d);
               }
               
               if (array[14] != null){
                   es.pelvovio.plataforma.instalaciones.Instalacion i = new es.pelvovio.plataforma.instalaciones.Instalacion();
                   i.setId(((java.math.BigDecimal)array[14]).longValue());
                   def.setInstalacion(i);
               }
               
               // No module columns are selected here, so the wrapper is built only from def.
               Modulo m = new Modulo(def);
               resultadosDefinicionesModulos.add(m);
           }       
       }
       catch (QueryException qEx)
       {
           throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
       }
       finally
       {
           finishOperation();
       }
       return resultadosDefinicionesModulos;     
    }
    
  /**
   * Same query and mapping as findModulosUtilidadesOptimizado, but restricted to TIPO_INSTALACION
   * 'UTILIDADMASIVA' instead of 'UTILIDADES'.
   */
  @Override
    public List<IModulo> findModulosUtilidadesMasivasOptimizado(
            IInstalacion instalacion, Long procConectado, Long faseActual,
            List<Long> perfilesUsuarioConectado)
            throws ArchitectureException    {
        List<IModulo> resultadosDefinicionesModulos = new LinkedList<IModulo>();              
        try
        {
           String listaPerfiles = perfilesUsuarioConectado.toString(); 
           listaPerfiles = listaPerfiles.replace('[', '(');
           listaPerfiles = listaPerfiles.replace(']', ')');
           
           String q =  "select distinct DEF.ID_DEF_MODULO, DEF.NOMBRE, DEF.TITULO, DEF.DESCRIPCION, DEF.VERSION, DEF.URL, DEF.TIPO_MODULO, DEF.RENDERIZADO, " +
                       "DEF.RUTA_ICONO_OFF," +       
                       "DEF.RUTA_ICONO_ON," + 
                       "DEF.POSTFUNCION, DEF.TIPO_INSTALACION, DEF.AUTOR, DEF.DEF_MENU, DEF.INSTALACION from definiciones_modulos DEF, modulo_procedimiento PROC, modulo_fase FASE, modulos_perfiles PERFIL where DEF.INSTALACION =";
           q += instalacion.getId().toString();
           q += " and DEF.TIPO_INSTALACION = 'UTILIDADMASIVA'";
           q += " and DEF.ID_DEF_MODULO = PROC.REL_DEFMODULO and PROC.REL_PROCEDIMIENTO =" + procConectado.toString();
           q += " and DEF.ID_DEF_MODULO = FASE.REL_DEFMODULO and FASE.ID_FASE =" + faseActual.toString();
           q += " and DEF.ID_DEF_MODULO = PERFIL.ID_DEFINICION and PERFIL.ID_PERFIL IN " + listaPerfiles;

           SQLQuery query = getSession().createSQLQuery(q);
           List result = query.list();       
           
           Object[] array;
           for (Object obj : result)
           {
               array = (Object[]) obj;
               DefinicionModulo def = new DefinicionModulo();

               def.setId(((java.math.BigDecimal) array[0]).longValue());

               if (array[1] != null)
                   def.setNombre((String) array[1]);
               
               if (array[2] != null)
                   def.setTitulo((String) array[2]);

               if (array[3] != null)
                   def.setDescripcion((String) array[3]);

               if (array[4] != null)
                   def.setVersionString((String) array[4]);

               if (array[5] != null)
                   def.setUrl((String) array[5]);

               if (array[6] != null)
                   def.setTipoModulo((String) array[6]);

               if (array[7] != null)
                   def.setRenderizado((String) array[7]);

               if (array[8] != null)
                   def.setRutaIconoOff((String) array[8]);
               if (array[9] != null)
                   def.setRutaIconoOn((String) array[9]);
               
               if (array[10] != null)
                   def.setPostFuncion((String) array[10]);

               if (array[11] != null)
                   def.setTipoInstalacion((String) array[11]);

               if (array[12] != null){
                   Autor a = new Autor();
                   a.setId(((java.math.BigDecimal)array[12]).longValue());
                   def.setAutor(a);
               }
               
               if (array[13] != null){
                   DefinicionMenu d = new DefinicionMenu();
                   d.setId(((java.math.BigDecimal)array[13]).longValue());
                   def.setOpcionMenu(d);
               }
               
               if (array[14] != null){
                   Instalacion i = new Instalacion();
                   i.setId(((java.math.BigDecimal)array[14]).longValue());
                   def.setInstalacion(i);
               }
               
               Modulo m = new Modulo(def);
               resultadosDefinicionesModulos.add(m);
           }       
       }
       catch (QueryException qEx)
       {
           throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
       }
       finally
       {
           finishOperation();
       }
       return resultadosDefinicionesModulos;     
    }
    
    /**
     * Returns every definition of the installation with the given installation type, wrapped as
     * Modulo. There are no procedure, phase or profile filters and no fixed order, and the type is
     * bound as a parameter.
     */
    @Override
    public List<IModulo> findModulosOptimizado(
            IInstalacion instalacion, String tipoModulo)
            throws ArchitectureException    {
        List<IModulo> resultadosDefinicionesModulos = new LinkedList<IModulo>();              
        try{
            String q =  "select distinct DEF.ID_DEF_MODULO, DEF.NOMBRE, DEF.TITULO, DEF.DESCRIPCION, DEF.VERSION, DEF.URL, DEF.TIPO_MODULO, DEF.RENDERIZADO," +    
                       "DEF.RUTA_ICONO_OFF," +       
                       "DEF.RUTA_ICONO_ON," + 
                       " DEF.POSTFUNCION, DEF.TIPO_INSTALACION, DEF.AUTOR, DEF.DEF_MENU, DEF.INSTALACION from definiciones_modulos DEF where DEF.INSTALACION =";
            q += instalacion.getId().toString();
            q += " and DEF.TIPO_INSTALACION = :tipoModulo";
           
           SQLQuery query = getSession().createSQLQuery(q);
           query.setString("tipoModulo", tipoModulo);
           List result = query.list();       
           
           Object[] array;
           for (Object obj : result)
           {
               array = (Object[]) obj;
               DefinicionModulo def = new DefinicionModulo();

               def.setId(((java.math.BigDecimal) array[0]).longValue());

               if (array[1] != null)
                   def.setNombre((String) array[1]);
               
               if (array[2] != null)
                   def.setTitulo((String) array[2]);

               if (array[3] != null)
                   def.setDescripcion((String) array[3]);

               if (array[4] != null)
                   def.setVersionString((String) array[4]);

               if (array[5] != null)
                   def.setUrl((String) array[5]);

               if (array[6] != null)
                   def.setTipoModulo((String) array[6]);

               if (array[7] != null)
                   def.setRenderizado((String) array[7]);

               if (array[8] != null)
                   def.setRutaIconoOff((String) array[8]);
               if (array[9] != null)
                   def.setRutaIconoOn((String) array[9]);
               
               if (array[10] != null)
                   def.setPostFuncion((String) array[10]);

               if (array[11] != null)
                   def.setTipoInstalacion((String) array[11]);

               if (array[12] != null){
                   Autor a = new Autor();
                   a.setId(((java.math.BigDecimal)array[12]).longValue());
                   def.setAutor(a);
               }
               
               if (array[13] != null){
                   DefinicionMenu d = new DefinicionMenu();
                   d.setId(((java.math.BigDecimal)array[13]).longValue());
                   def.setOpcionMenu(d);
               }
               
               if (array[14] != null){
                   Instalacion i = new Instalacion();
                   i.setId(((java.math.BigDecimal)array[14]).longValue());
                   def.setInstalacion(i);
               }
               
               Modulo m = new Modulo(def);
               resultadosDefinicionesModulos.add(m);
           }       
       }
       catch (QueryException qEx)
       {
           throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
       }
       finally
       {
           finishOperation();
       }
       return resultadosDefinicionesModulos;     
    }
    
    /**
     * Returns definitions whose installation type is in listaTiposModulos, ordered by id, as plain
     * DefinicionModulo objects. When idInstalacion is null or empty they come from the
     * installation named DEFAULT; otherwise from the installation with that id.
     */
    @Override
    public List<DefinicionModulo> findModulosOptimizado(
            List<String> listaTiposModulos, String idInstalacion)
            throws ArchitectureException    {
        List<DefinicionModulo> resultadosDefinicionesModulos = new LinkedList<DefinicionModulo>();              
        // Built before the try with List.toString, so each type is written between the parentheses
        // as its own toString, joined by ", "; for example [PORTLET, WS] becomes (PORTLET, WS). A
        // null list throws before any session is used.
        String lista = listaTiposModulos.toString();
        lista = lista.replace('[', '(');
        lista = lista.replace(']', ')');
        try{
            String q =  "select distinct DEF.ID_DEF_MODULO, DEF.NOMBRE, DEF.TITULO, DEF.DESCRIPCION, DEF.VERSION, DEF.URL, DEF.TIPO_MODULO, DEF.RENDERIZADO," +    
                       "DEF.RUTA_ICONO_OFF," +       
                       "DEF.RUTA_ICONO_ON," + 
                       " DEF.POSTFUNCION, DEF.TIPO_INSTALACION, DEF.AUTOR, DEF.DEF_MENU, DEF.INSTALACION FROM definiciones_modulos DEF, instalacion inst WHERE " +
                       "DEF.INSTALACION = INST.ID_INSTALACION AND INST.NOMBRE = 'DEFAULT' AND DEF.TIPO_INSTALACION IN " + lista +
                       "order by DEF.ID_DEF_MODULO asc";
            // The same null-or-empty test picks the query here and decides the parameter binding
            // below. The two tests must stay in step, so that idInstalacion is bound only on the
            // query that declares it.
            if (idInstalacion != null && !"".equals(idInstalacion)){
                 q =  "select distinct DEF.ID_DEF_MODULO, DEF.NOMBRE, DEF.TITULO, DEF.DESCRIPCION, DEF.VERSION, DEF.URL, DEF.TIPO_MODULO, DEF.RENDERIZADO," +    
                       "DEF.RUTA_ICONO_OFF," +       
                       "DEF.RUTA_ICONO_ON," + 
                       " DEF.POSTFUNCION, DEF.TIPO_INSTALACION, DEF.AUTOR, DEF.DEF_MENU, DEF.INSTALACION FROM definiciones_modulos DEF, instalacion inst WHERE " +
                       "DEF.INSTALACION = INST.ID_INSTALACION AND INST.ID_INSTALACION = :idInstalacion" +
                       " AND DEF.TIPO_INSTALACION IN " + lista + "order by DEF.ID_DEF_MODULO asc";
            }
           SQLQuery query = getSession().createSQLQuery(q);
           if (idInstalacion != null && !"".equals(idInstalacion))
               query.setString("idInstalacion", idInstalacion);
           List result = query.list();       
           
           Object[] array;
           for (Object obj : result)
           {
               array = (Object[]) obj;
               DefinicionModulo def = new DefinicionModulo();

               def.setId(((java.math.BigDecimal) array[0]).longValue());

               if (array[1] != null)
                   def.setNombre((String) array[1]);
               
               if (array[2] != null)
                   def.setTitulo((String) array[2]);

               if (array[3] != null)
                   def.setDescripcion((String) array[3]);

               if (array[4] != null)
                   def.setVersionString((String) array[4]);

               if (array[5] != null)
                   def.setUrl((String) array[5]);

               if (array[6] != null)
                   def.setTipoModulo((String) array[6]);

               if (array[7] != null)
                   def.setRenderizado((String) array[7]);

               if (array[8] != null)
                   def.setRutaIconoOff((String) array[8]);
               if (array[9] != null)
                   def.setRutaIconoOn((String) array[9]);
               
               if (array[10] != null)
                   def.setPostFuncion((String) array[10]);

               if (array[11] != null)
                   def.setTipoInstalacion((String) array[11]);

               if (array[12] != null){
                   Autor a = new Autor();
                   a.setId(((java.math.BigDecimal)array[12]).longValue());
                   def.setAutor(a);
               }
               
               if (array[13] != null){
                   DefinicionMenu d = new DefinicionMenu();
                   d.setId(((java.math.BigDecimal)array[13]).longValue());
                   def.setOpcionMenu(d);
               }
               
               if (array[14] != null){
                   Instalacion i = new Instalacion();
                   i.setId(((java.math.BigDecimal)array[14]).longValue());
                   def.setInstalacion(i);
               }
               
               resultadosDefinicionesModulos.add(def);
           }       
       }
       catch (QueryException qEx)
       {
           throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
       }
       finally
       {
           finishOperation();
       }
       return resultadosDefinicionesModulos;     
    }
    
    /**
     * Entity finder for the installation's PORTLET definitions; lazy collections are loaded as
     * filtrado asks, before finishOperation runs.
     */
    @Override
    public List<DefinicionModulo> findPortletsByInstalacion(
            IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion))
                    .add(Restrictions.eq("tipoInstalacion", "PORTLET")).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }

    /**
     * Same as findPortletsByInstalacion, for tipoInstalacion 'CONSULTA'.
     */
    @Override
    public List<DefinicionModulo> findConsultaByInstalacion(
            IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion))
                    .add(Restrictions.eq("tipoInstalacion", "CONSULTA")).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }
    
    /**
     * Same entity finder pattern for 'UTILIDADMASIVA'. Unlike
     * findModulosUtilidadesMasivasOptimizado, it applies no procedure, phase or profile filter.
     */
    @Override
    public List<DefinicionModulo> findUtilidadMasivaByInstalacion(
            IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion))
                    .add(Restrictions.eq("tipoInstalacion", "UTILIDADMASIVA")).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }
    
    /**
     * Same entity finder pattern, for tipoInstalacion 'WS'.
     */
    @Override
    public List<DefinicionModulo> findWSByInstalacion(IInstalacion instalacion,
            FiltradoDefinicion filtrado) throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion))
                    .add(Restrictions.eq("tipoInstalacion", "WS")).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }

    /**
     * Same entity finder pattern for 'EXTERNO' within one installation; findExternos below
     * searches all installations.
     */
    @Override
    public List<DefinicionModulo> findExternosPorInstalacion(
            IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion))
                    .add(Restrictions.eq("tipoInstalacion", "EXTERNO")).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }

    /**
     * Loads by primary key through findByIdWithoutClose and filters before finishOperation runs in
     * finally. A missing id skips filtering and returns null.
     */
    @Override
    public DefinicionModulo buscarPorId(Long id, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        DefinicionModulo defModulo = null;
        try
        {
            defModulo = findByIdWithoutClose(id);
            if (defModulo != null)
            {
                filtrarDefinicion(defModulo, filtrado);
            }

        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return defModulo;
    }

    /**
     * Overload that adds an exact nombre match to the installation filter and returns every match,
     * each loaded as filtrado asks. By contrast, findByName with an installation returns only the
     * first match.
     */
    @Override
    public List<DefinicionModulo> findByInstalacion(IInstalacion instalacion,
            FiltradoDefinicion filtrado, String nombre) throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion))
                    .add(Restrictions.eq("nombre", nombre)).list();
            if (modulos.size() > 0)
            {
                Iterator it = modulos.iterator();
                while (it.hasNext())
                {
                    DefinicionModulo defModulo = (DefinicionModulo) it.next();
                    filtrarDefinicion(defModulo, filtrado);
                    result.add(defModulo);
                }
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }

        return result;
    }   

    // Touches the requested lazy collections so they are loaded before the session is closed
    private void filtrarDefinicion(DefinicionModulo defModulo, FiltradoDefinicion filtrado)
    {
        if (FiltradoDefinicion.FASE.equals(filtrado)
                || FiltradoDefinicion.TODOS.equals(filtrado))
        {
            defModulo.getFases().iterator();
        }
        if (FiltradoDefinicion.INSTANCIA.equals(filtrado)
                || FiltradoDefinicion.TODOS.equals(filtrado))
        {
            defModulo.getInstancias().iterator();
        }
        if (FiltradoDefinicion.PERFIL.equals(filtrado)
                || FiltradoDefinicion.TODOS.equals(filtrado))
        {
            defModulo.getPerfiles().iterator();
        }
        if (FiltradoDefinicion.PROCEDIMIENTO.equals(filtrado)
                || FiltradoDefinicion.TODOS.equals(filtrado))
        {
            defModulo.getProcedimientos().iterator();
        }        
        if (FiltradoDefinicion.REQUISITOS_DEPENDIENTES.equals(filtrado)
                || FiltradoDefinicion.TODOS.equals(filtrado))
        {
            defModulo.getRequisitosDependientes().iterator();
        }
        if (FiltradoDefinicion.OBSERVACIONES.equals(filtrado)
                || FiltradoDefinicion.TODOS.equals(filtrado))
        {
            // OBSERVACIONES loads two sides: the observers of this definition and, when
            // observacionesDefinidas has a non-empty observed collection, that collection as well.
            defModulo.getObservadores().iterator();
            if(defModulo.getObservacionesDefinidas() != null && 
                    defModulo.getObservacionesDefinidas().getObservados() != null &&
                    defModulo.getObservacionesDefinidas().getObservados().size() > 0){
                defModulo.getObservacionesDefinidas().getObservados().iterator();
            }
        }
    }

    /**
     * Returns the first definition with this name in the installation, loaded as filtrado asks, or
     * null. Unlike findByNamePoblado, it does not always load the observed collection.
     */
    @Override
    public DefinicionModulo findByName(String name,IInstalacion instalacion,
            FiltradoDefinicion filtrado) throws ArchitectureException
    {
        DefinicionModulo result = null;
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("nombre", name))
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion)).list();
            if (modulos.size() > 0)
            {
                result = (DefinicionModulo) modulos.get(0);
                filtrarDefinicion(result, filtrado);
            }
        }

        catch (QueryException qEx)
        {
            throw new ArchitectureException(qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        
        return result;
    }

    @Override
    public List<DefinicionModulo> obtenerDefinicionesPorInstalacionMenu(
            IInstalacion instalacion, FiltradoDefinicion filtrado)
            throws ArchitectureException
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            // Keeps only the installation's definitions with a non-null opcionMenu and returns the
            // Criteria list as is, without touching lazy collections.
            List modulos = getSession().createCriteria(getPersistentClass())
                    .add(Restrictions.isNotNull("opcionMenu"))
                    .add(Restrictions.eq("instalacion", (Instalacion) instalacion)).list();
            if (modulos != null)
            {
                result = modulos;
            }
        }
        catch (QueryException qEx)
        {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally
        {
            finishOperation();
        }
        return result;
    }

    /**
     * Returns EXTERNO definitions across every installation. There is no catch, so a
     * QueryException reaches the caller unwrapped, and finishOperation still runs in finally.
     */
    @Override
    public List<DefinicionModulo> findExternos()
    {
        List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
        try
        {
            List modulos = getSession().createCriteria(getPersistentClass())
            .add(Restrictions.eq("tipoInstalacion","EXTERNO")).list();
            if (modulos != null)        
                result = modulos;        
        }
        finally
        {
            finishOperation();
        }
        
        return result;
    }
    
    /**
     * Returns the profiles linked through MODULOS_PERFILES to the definition with this name in the
     * installation, as new Perfil objects with id, name, a system holding only its id, idPerfil
     * and validez.
     */
    @Override
    public List<Perfil> findPerfilesPorNombreModulo(
                    String nombreModulo, IInstalacion instalacion) 
            throws ArchitectureException
            {
        
        List<Perfil> listaPerfiles = new LinkedList<Perfil>();
        
        // Opened from the session factory outside the try, apart from getSession(). The finally
        // block closes it after finishOperation, whether the query succeeds or fails.
        Session sesion = getSessionFactory().openSession();
        
        try{
            
            String q = "SELECT perf.ID_PERFIL as id, perf.NOMBRE as nombre, ";
            q += " perf.SISTEMA as sistema, perf.PERFIL_TREWA as idPerfilTrewa, perf.VALIDEZ as validez ";
            q += " FROM perfil perf, modulos_perfiles modperf, definiciones_modulos definicion";
            q += " WHERE perf.id_perfil = modperf.id_perfil";
            q += " AND definicion.id_def_modulo = modperf.id_definicion";
            q += " AND definicion.nombre = :nombreModulo";
            // The installation id is written as a quoted literal, unlike the other queries in this
            // class, which append it without quotes.
            q += " AND definicion.instalacion = '" + instalacion.getId() + "'";
            
            SQLQuery query = sesion.createSQLQuery(q);
            query.setString("nombreModulo", nombreModulo);
            List result = query.list();
            
            Object[] array;
            for ( Object obj: result ){
                
                array = (Object[]) obj;
                
                Perfil perfil = new Perfil();
                // Unlike the definition mappers, even the id column is null-checked, so a row
                // without ID_PERFIL still produces a Perfil.
                if ( array[0] != null ){
                    java.math.BigDecimal id = (java.math.BigDecimal) array[0];
                    perfil.setId(id.longValue() );
                }
                if (array[1] != null)
                    perfil.setNombre((String) array[1]);
                
                // SISTEMA becomes a new Sistema carrying only its id.
                if ( array[2] != null ){
                    Sistema sistema = new Sistema();
                    java.math.BigDecimal id = (java.math.BigDecimal) array[2];
                    sistema.setId( id.longValue() );
                    perfil.setSistema( sistema );
                }
                
                if ( array[3] != null ){                
                    // PERFIL_TREWA, selected under the alias idPerfilTrewa, is stored through
                    // setIdPerfil.
                    perfil.setIdPerfil((String) array[3]);
                }
                
                if ( array[4] != null ){                
                    perfil.setValidez((String) array[4]);
                }
                
                listaPerfiles.add( perfil );
            }
            
        }catch (QueryException qEx){
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());           
        }finally{
            finishOperation();
            sesion.close();
        }
        
        return listaPerfiles;
    }

	/**
	 * Returns the names of the installation's EXTERNO, UTILIDADES and NONE definitions reachable
	 * from any of the given profiles. Profiles are matched on PERFIL.PERFIL_TREWA, not on the
	 * profile id. Each name maps to the string "visible", so callers can use the map as a lookup
	 * by name.
	 */
	@Override
	public Map<String, String> findNombreModulosNoPortletsVisibles(
			IInstalacion instalacion, List<String> perfilesUsuarioConectado) throws ArchitectureException {

		// Created before the try, so an installation or profile list with no matches returns an
		// empty map.
		Map<String, String> resultados = new HashMap<String, String>();
		try{
			
		 String q = "select distinct DEF.NOMBRE from definiciones_modulos DEF, MODULOS_PERFILES modP, PERFIL p where DEF.INSTALACION = ";
                 q+= instalacion.getId().toString() + " and DEF.ID_DEF_MODULO = modP.ID_DEFINICION";
                 q+= " and DEF.TIPO_INSTALACION IN ('EXTERNO','UTILIDADES', 'NONE')"; 
                 q+= " and modP.ID_PERFIL = p.ID_PERFIL";
                 // The profile codes are bound as a parameter list, whereas the other profile
                 // filters in this class inline numeric ids through toString.
                 q+= " and p.PERFIL_TREWA IN (:listaPerfiles)";
	           
	       SQLQuery query = getSession().createSQLQuery(q);
	       query.setParameterList("listaPerfiles", perfilesUsuarioConectado);
	       // With a single selected column each row is the value itself, so the list holds Strings
	       // directly. Names are already distinct, and a repeated key would simply overwrite the
	       // same entry.
	       List<String> result = query.list();
	       for (String nombre : result) {
	    	   resultados.put(nombre, "visible");
	       }
        
		} catch (QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx
					.getMessage());
		} finally {
			finishOperation();
		}
       return resultados;
	}

}
