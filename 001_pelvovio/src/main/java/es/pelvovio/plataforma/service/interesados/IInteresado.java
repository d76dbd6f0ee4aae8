package es.pelvovio.plataforma.service.interesados;

import java.sql.Timestamp;

/**
 * Esta interfaz define los métodos aplicables a un interesado y contiene
 * diferentes operaciones de consultas y manejadoras. 
 */
public interface IInteresado {

    /**
     * Obtiene los datos de contacto del interesado.
     * 
     * @return Un IDatosInteresado con los datos de contacto del interesado.
     */
    public IDatosInteresado getDatosContacto();

    /**
     * Obtiene la referencia asociada al interesado.
     * 
     * @return Un String con la referencia asociada al interesado.
     */
    public String getReferencia();

    /**
     * Obtiene el identificador del interesado.
     * 
     * @return Un String con el identificador del interesado.
     */
    public String getIdentificador();

    /**
     * Obtiene el tipo del identificador del interesado.
     * 
     * @return Un String con el tipo del identificador del interesado.
     */
    public String getTipoIdentificador();

    /**
     * Obtiene el primer apellido del interesado.
     * 
     * @return Un String con el primer apellido del interesado.
     */
    public String getApellido1();

    /**
     * Obtiene el segundo apellido del interesado.
     * 
     * @return Un String con el segundo apellido del interesado.
     */
    public String getApellido2();

    /**
     * Obtiene el nombre del interesado.
     * 
     * @return Un String con el nombre del interesado.
     */
    public String getNombre();

    /**
     * Obtiene la fecha de baja el interesado.
     * 
     * @return Un Date con la fecha de baja del interesado.
     */
    public Timestamp getFechaBaja();

    /**
     * Obtiene la fecha de nacimiento el interesado.
     * 
     * @return Un Date con la fecha de nacimiento del interesado.
     */
    public Timestamp getFechaNacimiento();

    /**
     * Obtiene el género del interesado.
     * 
     * @return un String con el sexo del interesado.
     */
    public String getSexo();

    /**
     * Obtiene el objeto en el motor de tramitación asociado al interesado.
     * 
     * @return El objeto en el motor de tramitación asociado al interesado.
     */
    public Object getInstanciaEnMotorTramitacion();

    
    /**
     * Holds the CIWA value as it stands on this party. Together with setCIWA, it is one of the few
     * mutators on this otherwise read-only interface.
     */
    public String getCIWA();

    public void setCIWA(String idCIWA);

    /**
     * Replaces the contact data that getDatosContacto() returns.
     */
    public void setDatosInteresado(IDatosInteresado datosInteresado) ;
    
    /**
     * Sets the contact reference. There is no getter for it here; getRefContacto is declared only
     * on IInteresadoExpediente.
     */
    public void setRefContacto(String refContacto);
    
    
    /**
     * Devuelve la razon social de un interesado
     * @return Devuelve la razonSocial de un Interesado
     */
    public String getRazonSocial();
    
    /**
     * Devuelve el tipo de identificador de un interesado persona Jurídica
     * @return Devuelve el tipo de identificador de un interesado empresario
     */
    public String getTipoIdentificadorEmp();
    
    /**
     * Devuelve el identificador fiscal de un interesado persona Juridica
     * @return Devuelve el identificador de un interesado empresario
     */
    public String getIdentificadorEmp();

    /**
     * Returns the party data as a single string.
     */
    public String mostrarInfoDatosInteresado ();

}
