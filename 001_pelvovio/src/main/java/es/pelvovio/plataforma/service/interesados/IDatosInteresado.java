package es.pelvovio.plataforma.service.interesados;

import es.pelvovio.plataforma.service.tramitacion.IMunicipio;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.ITipoVia;

/**
 * Esta interfaz define los datos relacionados con las interesados.
 *
 */
public interface IDatosInteresado {
    /**
     * Obtiene la referencia de los datos relacionados con un Interesado.
     * 
     * @return Una cadena con el valor de la referencia, o null en caso de no
     *         tener una clave asociada.
     */
    public String getReferencia();

    /**
     * Obtiene la provincia de un interesado.
     * 
     * @return El VO de la provincia del interesado, o null en caso de no estar
     *         vinculado a una provincia.
     */
    public IProvincia getProvincia();

    /**
     * Obtiene el municipio de un interesado.
     * 
     * @return El VO del municipio del interesado, o null en caso de no estar
     *         vinculado a un municipio.
     */
    public IMunicipio getMunicipio();

    /**
     * Obtiene el nombre del país de un interesado.
     * 
     * @return El nombre del pais del interesado, o null en caso de no estar
     *         vinculado a un país.
     */
    public String getPais();

    /**
     * Obtiene el tipo de la vía asociada al domicilio de un interesado.
     * 
     * @return Un VO con el tipo de la vía del interesado, o null en caso de no
     *         tener una clave asociada.
     */
    public ITipoVia getTipoVia();

    /**
     * Obtiene el nombre de la vía asociada al domicilio de un interesado.
     * 
     * @return El nombre de la vía asociada al domicilio del interesado, o null
     *         en caso de no existir.
     */
    public String getNombreVia();

    /**
     * Obtiene el número asociado al domicilio de un interesado.
     * 
     * @return El número de la vía asociada al domicilio del interesado, o null
     *         en caso de no existir.
     */

    public String getNumero();

    /**
     * Obtiene la letra del número asociado al domicilio de un interesado.
     * 
     * @return La letra del número de la vía asociada al domicilio del
     *         interesado, o null en caso de no existir.
     */
    public String getLetra();

    /**
     * Obtiene la escalera del domicilio del interesado.
     * 
     * @return La escalera del interesado, o null en caso de no existir.
     */
    public String getEscalera();

    /**
     * Obtiene el piso del domicilio del interesado.
     * 
     * @return El piso del interesado, o null en caso de no existir.
     */
    public String getPiso();

    /**
     * Obtiene la puerta del domicilio del interesado.
     * 
     * @return La puerta del interesado, o null en caso de no existir.
     */
    public String getPuerta();

    /**
     * Obtiene el código postal del domicilio del interesado.
     * 
     * @return El código postal del interesado, o null en caso de no existir.
     */
    public String getCodigoPostal();

    /**
     * Obtiene el número de teléfono del domicilio del interesado.
     * 
     * @return El número de teléfono del interesado, o null en caso de no
     *         existir.
     */
    public String getTelefono();
    
    /**
     * Obtiene el telefono movil del domicilio del interesado.
     * 
     * @return El número de telefono movil del interesado, o null en caso de no
     *         existir.
     */
    public String getTelefonoMovil();

    /**
     * Obtiene el número de fax del domicilio del interesado.
     * 
     * @return El número de fax del interesado, o null en caso de no existir.
     */
    public String getFax();

    /**
     * Obtiene la dirección de correo electrónico del domicilio del interesado.
     * 
     * @return La dirección de correo electrónico del interesado, o null en caso
     *         de no existir.
     */
    public String getEmail();

    /**
     * Obtiene el objeto en el motor de tramitación asociado a los datos del
     * interesado.
     * 
     * @return El objeto en el motor de tramitación asociado a los datos del
     *         interesado.
     */
    public Object getInstanciaEnMotorTramitacion();

    /**
     * Region of the address as plain text, kept beside the province VO from getProvincia(). Unlike
     * the getters above, nothing here states whether it returns null when the value is absent.
     */
    public String getRegion();
    
    /**
     * City as plain text, kept apart from the municipio VO returned by getMunicipio(). Callers
     * that need the locality may have to read both. Nothing here states the null behaviour.
     */
    public String getCiudad();
}
