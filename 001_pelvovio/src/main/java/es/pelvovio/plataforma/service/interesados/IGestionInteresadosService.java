package es.pelvovio.plataforma.service.interesados;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IMunicipio;
import es.pelvovio.plataforma.service.tramitacion.IPais;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresProcedimiento;
import es.pelvovio.plataforma.service.tramitacion.ITipoIdentificador;
import es.pelvovio.plataforma.service.tramitacion.ITipoVia;

import java.util.Collection;
import java.util.List;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.exception.TrException;

/**
 * Esta interfaz define los métodos disponibles para el mantenimiento de
 * interesados.
 *
 */
public interface IGestionInteresadosService extends IConfigurableService {

    /**
     * Obtiene todos los países para el mantenimiento.
     * 
     * @return Un IPais[] con todos los países del sistema.
     */
    public List<IPais> obtenerPaises() throws BusinessException;

    /**
     * Obtiene un interesado a partir de su identificador con toda la info
     * asociada a éste. Se utiliza como servicio principal del mantenimiento.
     * 
     * @param referencia
     *            Id del Interesado. Un IInteresado []con los interesados del
     *            expediente.
     */
    public List<IInteresado> obtenerInteresados(String referencia)
            throws BusinessException;

    /**
     * Obtiene los interesados de un expediente.
     * 
     * @param expediente
     *            El expediente con sus interesados.
     * @param idioma1
     *            El primer idioma para los datos Xestated (identificador,
     *            nombre y apellido)
     * @param idioma2
     *            El segundo idioma para los datos Xestated (identificador,
     *            nombre y apellido)
     * @return Un IInteresadoDocumento[] con los interesados del expediente.
     */
    public List<IInteresadoExpediente> obtenerInteresadosExpediente(
            IExpediente expediente, String idioma1, String idioma2)
            throws BusinessException;
    
    /**
     * Obtiene los interesados de un expediente.
     * 
     * @param expediente
     *            El expediente con sus interesados.
     * @param idioma1 Primer idioma que traer
     * @param idioma2 Segundo idioma que traer
     * @param idXestating idXestated Xestating que traer.
     * @return Un IInteresadoDocumento[] con los interesados del expediente.
     */
    public List<IInteresadoExpediente> obtenerInteresadosExpediente(
            IExpediente expediente, String idioma1, String idioma2, String idXestating) 
            throws BusinessException;
    
    /**
     * Obtiene los interesados de un expediente dada una condicion
     * 
     * @param expediente
     *            El expediente con sus interesados.
     * @param idioma1
     *            El primer idioma para los datos Xestated (identificador,
     *            nombre y apellido)
     * @param condicion
     *            El primer cuearto para los datos
     *            
     * @return Un IInteresadoDocumento[] con los interesados del expediente. 
     * 
     */
    public List<IInteresadoExpediente> obtenerInteresadosExpedienteWhere(
            IExpediente expediente, String idioma1, ClausulaWhere condicion)
            throws BusinessException;
    
    /**
     * Busca los interesados de acuerdo al criterio de búsqueda dado.
     * 
     * @param criterioBusqueda
     *            El criterio de búsqueda.
     * @return Un IInteresado[] con todos los interesados del expediente.
     * @throws BusinessException
     */
    public List<IInteresado> buscarInteresados(IInteresado criterioBusqueda, String idioma)
            throws BusinessException;

    /**
     * Guarda un interesado de un expediente.
     * 
     * @param expediente
     *            El expediente al que se le quiere crear el interesado.
     * @param interesado
     *            El interesado a guardar.
     * @param datosInter
     *            Datos de contacto a asociar al interesado o null si no se
     *            quiere asociar ninguno.
     * @param idiomaDefecto
     *            El idioma por defecto. Usado para los getters de traduccion
     *            (IPais, IProvincia, etc).
     * @throws BusinessException
     */
    public void guardarInteresadoExpediente(IExpediente expediente,
            IInteresado interesado, IDatosInteresado datosInter,
            String idiomaDefecto) throws BusinessException;

    /**
     * Overload that adds the flag crearNuevoIN. The four-argument form takes no such flag.
     */
    public void guardarInteresadoExpediente(IExpediente expediente,
            IInteresado interesado, IDatosInteresado datosInter,
            String idiomaDefecto, boolean crearNuevoIN)
            throws BusinessException;

    /**
     * Adds cartaIdentidad after crearNuevoIN. Both are positional booleans, so swapping them
     * compiles without warning.
     */
    public void guardarInteresadoExpediente(IExpediente expediente,
            IInteresado interesado, IDatosInteresado datosInter,
            String idiomaDefecto, boolean crearNuevoIN, boolean cartaIdentidad)
            throws BusinessException;

    /**
     * Guarda un interesado. Se devuelve su referencia.
     * 
     * @param interesado
     *            El interesado a guardar.
     * @throws BusinessException
     * @return
     */
    public String guardarInteresado(IInteresado interesado)
            throws BusinessException;

    /**
     * Guarda un interesado Jurídico y sus interesados.
     * 
     * @param interesadoJuridico
     *            El interesado a guardar.
     * @return
     * @throws BusinessException
     */
    public String guardarInteresadoJuridico(IInteresado interesadoJuridico)
            throws BusinessException;

    /**
     * Guarda un interesado Juridico y sus interesados.
     * 
     * @param interesadoJuridico
     *            El interesado a guardar.
     * @param refContacto
     *            El contacto del interesado.
     * @param interesadosPersFisica
     *            Todos los interesados persona fisica del intersado juridico
     * @return
     * @throws BusinessException
     */
    public String guardarInteresadoJuridico(IInteresado interesadoJuridico,
            String refContacto, List<String> interesadosPersFisica)
            throws BusinessException;

    /**
     * Modifica un interesado Juridico y sus interesados.
     * 
     * @param interesadoJuridico
     *            El interesado a modifificar.
     * @param refContacto
     *            El contacto del interesado.
     * @param interesados
     *            Todos los interesados persona fisica del intersado juridico
     * @return
     */
    public String modificacionInteresadoJuridico(IInteresado interesadoJuridico,
            String refContacto, List<String> interesados, List<String> InteresadosBajaPF)
            throws TrException;

    /**
     * Elimina un interesado de un expediente.
     * 
     * @param expediente
     *            El expediente del cual se quiere eliminar.
     * @param interesado
     *            El interesado a eliminar.
     * @param rol
     *            El rol del interesado que se desea eliminar.
     * @throws BusinessException
     */
    public void eliminarInteresado(IExpediente expediente,
            String interesado, String rol) throws BusinessException;

    /**
     * Devuelve todas las razones de interes para un procedimiento específico.
     * 
     * @param expediente
     *            El expediente del que se desean saber los roles.
     * @param idioma1
     *            El primer idioma para los datos Xestated (Descripcion, Nombre
     *            y apellido)
     * @param idioma2
     *            El primer idioma para los datos Xestated (Descripcion, Nombre
     *            y apellido)
     * @return
     * @throws BusinessException
     */
    public List<IRazonInteres> obtenerRazonesInteres(IExpediente expediente,
            String idioma1, String idioma2) throws BusinessException;

    /**
     * Devuelve las razones de los interesados incluidas en un procedimiento
     * dado su id.
     * 
     * @param tramite
     *            ID del procedimiento.
     * @return El VO con la información de la razón del interesado.
     */
    public List<IRazonInteresProcedimiento> 
        obtenerRazonesInteresProcedimientos(String tramite)
        throws BusinessException;

    /**
     * Devuelve todas las razones de interes.
     * 
     * @param idiomaX
     *            Puede ser null. Te lo traes en ese idioma.
     * @return IRazonInteres[] Todos los roles del sistema.
     */
    public List<IRazonInteres> obtenerRazonesInteres(String idiomaX)
            throws BusinessException;

    /**
     * Devuelve todos los tipos de vía.
     * 
     * @return Todos los tipos de vía.
     */
    public List<ITipoVia> obtenerTiposDeVia() throws BusinessException;

    /**
     * Devuelve todos los tipos de identificador.
     * 
     * @return Todos los tipos de identificador.
     */
    public List<ITipoIdentificador> obtenerTiposDeIdentificador()
            throws BusinessException;
    
    /**
     * Devuelve todos los tipos de identificador que soporte el interesado
     * Persona fisica y/o juridica.
     * 
     * @param identificador
     *         El identificador
     * @return Los tipos de identificador.
     */
    public List<ITipoIdentificador> obtenerTiposDeIdentificador(String identificador)
        throws BusinessException;
    
    /**
     * Returns identifier types for natural persons only. It parallels
     * obtenerTiposDeIdentificador(String).
     */
    public List<ITipoIdentificador> obtenerTiposDeIdentificadorPersonaFisica()
        throws BusinessException;

    /**
     * Returns identifier types for legal persons only.
     */
    public List<ITipoIdentificador> obtenerTiposDeIdentificadorPersonaJuridica()
        throws BusinessException;
    
    /**
     * Devuelve todos los municipios de una provincia.
     * 
     * @return Los municipios de la provincia.
     */
    public List<IMunicipio> obtenerMunicipios(IProvincia provincia)
            throws BusinessException;

    /**
     * Devuelve todos los municipios para una provincia.
     * 
     * @return Los municipios de la provincia.
     */
    public List<IMunicipio> obtenerMunicipios(String idProvincia);

    /**
     * Obtiene todas las provincias.
     * 
     * @return Todas las provincias.
     */
    public List<IProvincia> obtenerProvincias(String idiomaX)
            throws BusinessException;

    /**
     * Recupera los expedientes de un interesado cualquiera con sus distintos
     * roles.
     * 
     * @param interesado
     *            El interesado.
     * @return Los expedientes del interesado.
     */
    public Collection<IExpediente> obtenerExpedientesInteresado(
            IInteresado interesado) throws BusinessException;

    /**
     * Obtiene todos los interesados (identificador concreto) relacionados con
     * un Expediente.
     * 
     * @param idExpediente
     *            El idExpedinte del interesado.
     * @param filtro 
     *            El filtro con un prepared statement.
     * @return IInteresado[] con los identificadores del interesado.
     */
    public Collection<IInteresado> obtenerInteresado(String idExpediente, String filtro)
            throws BusinessException;

    /**
     * Obtiene todos los interesados (identificador concreto) por un
     * identificador.
     * 
     * @param identificador
     *            El identificador del interesado.
     * @return IInteresado[] con los identificadores del interesado.
     */
    public Collection<IInteresado> obtenerInteresadoPorIdentificador(
            String identificador) throws BusinessException;

    /**
     * Obtiene los datos de contacto de un interesado.
     * 
     * @param refContacto
     *            Ref del TRDatosContacto que asociado al interesado.
     * @return IDatosInteresado El VO con los datos de contacto.
     */
    public IDatosInteresado obtenerDatosContactoInteresado(String refContacto)
            throws BusinessException, TrException;

    /**
     * Modifies an interested party and returns a String. It throws TrException from the engine
     * instead of BusinessException, so callers handle a different exception type here.
     */
    public String modificacionInteresado(IInteresado interesado)
            throws TrException;

    /**
     * Modifies an interested party inside a case. idiomaDefecto has the same role as in
     * guardarInteresadoExpediente: it is the default language for the translation getters.
     */
    public void modificarInteresadoExpediente(IExpediente expediente,
    		IInteresado interesado,IDatosInteresado datosInter,String idiomaDefecto) throws BusinessException;

	/**
	 * Declared without public, but interface methods are public anyway. It declares no checked
	 * exception. It works on a party-case reference and a Trewa TrDatosContacto directly, and
	 * carries the nuncaNotificar flag.
	 */
	void modificarDatosInteresadoExpediente(String refIntExpediente, String identificador, String tipoIdentificador,TrDatosContacto dtoContacto, String nombreCompleto, String tipoVia, boolean nuncaNotificar);
    
    /**
     * Returns contact data for refContacto narrowed by a second reference. The two String
     * references sit side by side and are easy to swap.
     */
    public IDatosInteresado obtenerDatosContactoEspecifico (String refContacto, 
            String ref) throws BusinessException, TrException;
    
    /**
     * Like obtenerInteresadosExpedienteWhere with an extra refIdentificadorEstated. Its name
     * limits the result to parties that are still in force.
     */
    public List<IInteresadoExpediente> obtenerInteresadosExpedienteWhereVigentes(
            IExpediente expediente, String idioma1, 
            ClausulaWhere condicion, String refIdentificadorEstated)
            throws BusinessException;
    
    /**
     * Looks up a single identifier type by its abbreviation instead of returning a list.
     */
    public ITipoIdentificador obtenerTipoDeIdentificadorPorAbr(String abreviatura) 
        throws BusinessException;
}
