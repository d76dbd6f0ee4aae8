/*
 * Contract for adding, updating, deleting and finding profiles. Lookups by name or by engine id
 * come in a deprecated form and a current form that also takes the ISistema, so the search is
 * limited to one system. Bulk queries return profiles by module or by a list of ids. Every method
 * can throw ArchitectureException.
 */
package es.pelvovio.plataforma.service.visibilidad.perfil;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.List;

public interface IPerfilService extends IPTWandaService {

    public Perfil agregarPerfil(Perfil perfil) throws ArchitectureException;

    public Perfil actualizarPerfil(Perfil perfil) throws ArchitectureException;

    /**
     * Takes the id as a String, while obtenerPerfilesPorIds takes Long values.
     */
    public Perfil obtenerPerfilPorId(String id) throws ArchitectureException;

    @Deprecated
    public List<Perfil> obtenerPerfilPorNombre(String nombre) throws ArchitectureException;

    /**
     * Returns a list, so callers must handle zero or several matches for one name.
     */
    public List<Perfil> obtenerPerfilPorNombre(String nombre, ISistema sistemada) throws ArchitectureException;

    public List<Perfil> obtenerPerfilPorSistema(ISistema sistema) throws ArchitectureException;

    /**
     * Narrows the system's profiles further by a phase name.
     */
    public List<Perfil> obtenerPerfilPorSistema(ISistema sistema, String nombreFase) throws ArchitectureException;

    @Deprecated
    public Perfil obtenerPerfilPorIdTramitador(String idPerfil) throws ArchitectureException;

    public Perfil obtenerPerfilPorIdTramitador(String idPerfil, ISistema sistemada) throws ArchitectureException;

    public List<Perfil> obtenerPerfiles() throws ArchitectureException;


    public void borrarPerfil(Perfil perfil) throws ArchitectureException;

    public List<Perfil> obtenerPerfilesModulo(String modulo) throws ArchitectureException;

    public List<Perfil> obtenerPerfilesPorIds(List<Long> idsPerfiles) throws ArchitectureException;
}
