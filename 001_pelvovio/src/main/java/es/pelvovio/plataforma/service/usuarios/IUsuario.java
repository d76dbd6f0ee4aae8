/*
 * Mutable view of a platform user: personal fields with paired getters and setters, the fechaBaja
 * timestamp, the profiles held, a linked UsuarioWeb and the raw engine object.
 */
package es.pelvovio.plataforma.service.usuarios;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.util.List;

public interface IUsuario {

    public String getNombre();

    public String getIdentificador();

    public String getEmail();

    public String getCodUsuario();

    public String getClave();

    public String getApellido1();

    public String getApellido2();

    public String getSexo();

    public Timestamp getFechaBaja();

    public void setNombre(String nombre);

    public void setIdentificador(String identificador);

    public void setEmail(String email);

    public void setCodUsuario(String codUsuario);

    public void setClave(String clave);

    public void setApellido1(String apellido1);

    public void setApellido2(String apellido2);

    public void setSexo(String sexo);

    public void setFechaBaja(Timestamp fechaBaja);

    /**
     * Loading the profiles can fail, so callers must catch BusinessException even for a plain
     * read.
     */
    public List<Perfil> getPerfiles() throws BusinessException;

    public void setUsuarioIdentificado(UsuarioWeb usuarioIdentificado);

    public UsuarioWeb getUsuarioIdentificado();

    /**
     * Returned as Object, so callers cast it to the engine's own class before use.
     */
    public Object getInstanciaEnMotorTramitacion();
}
