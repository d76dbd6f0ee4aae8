package es.pelvovio.plataforma.notas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.notas.dao.INotasExpedienteDAO;
import es.pelvovio.plataforma.service.notas.INotasExpediente;
import es.pelvovio.plataforma.service.notas.INotasExpedienteService;
import es.pelvovio.plataforma.util.Resources;

import java.util.List;

public class NotasExpedienteServiceImpl extends ConfiguracionTramitacionServiceImpl implements INotasExpedienteService {

    /**
     * Set through setNotasExpedienteDAO. Every note operation dereferences this field, so it must
     * be set before any of them is called.
     */
    private INotasExpedienteDAO notasExpedienteDAO;

    /**
     * 
     * @param refExp
     *            Referencia del expediente del que queremos obtener las notas
     * 
     * @return devuelve una lista de todas las notas del expediente
     */

    @Override
    @Deprecated
    public List<INotasExpediente> obtenerNotasPorExpediente(String refExp) {

        // Each deprecated overload reads the connection profile from the TREWACONEXION property on
        // every call and forwards to the overload that takes jndiTrewa. As a result, these
        // overloads never reach the deprecated DAO methods.
        String jndiTrewa = Resources.getPropiedad("TREWACONEXION");

        return this.obtenerNotasPorExpediente(refExp, jndiTrewa);
    }

    /**
     * 
     * @param refExp
     *            Referencia del expediente del que queremos obtener las notas
     * @param jndiTrewa perfil de conexion
     * @return devuelve una lista de todas las notas del expediente
     */
    @Override
    public List<INotasExpediente> obtenerNotasPorExpediente(String refExp, String jndiTrewa) {

        return notasExpedienteDAO.findByRefExp(refExp, jndiTrewa);
    }

    /**
     * 
     * @param refExp
     *            Referencia del expediente del que queremos obtener las notas
     * @param dia
     *            día
     * @param mes
     *            mes
     * @param anyo
     *            anyo
     * @return una lista de notas por expediente de cada fecha seleccionada
     */
    @Override
    @Deprecated
    public List<INotasExpediente> obtenerNotasDeExpedientePorDia(String refExp, Long dia, Long mes, Long anyo) {
        String jndiTrewa = Resources.getPropiedad("TREWACONEXION");

        return this.obtenerNotasDeExpedientePorDia(refExp, dia, mes, anyo, jndiTrewa);
    }
    
    /**
     * 
     * @param refExp
     *            Referencia del expediente del que queremos obtener las notas
     * @param dia
     *            dia
     * @param mes
     *            mes
     * @param anyo
     *            anyo
     * @param jndiTrewa perfil de conexion
     * @return una lista de notas por expediente de cada fecha seleccionada
     */
    @Override
    public List<INotasExpediente> obtenerNotasDeExpedientePorDia(String refExp, Long dia, Long mes, Long anyo, String jndiTrewa) {
        // There is no range or null check here: dia, mes and anyo reach the DAO exactly as given.
        return notasExpedienteDAO.findByRefExpyFecha(refExp, dia, mes, anyo, jndiTrewa);
    }

    /**
     * 
     * @return lista con todas las notas de la BBDD
     */
    @Override
    @Deprecated
    public List<INotasExpediente> obtenerNotas(){
        String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
        
        return this.obtenerNotas(jndiTrewa);
    }
    
    /**
     * 
     * @param jndiTrewa perfil trewa
     * @return lista con todas las notas de la BBDD
     */
    @Override
    public List<INotasExpediente> obtenerNotas(String jndiTrewa){
        return notasExpedienteDAO.findAll(jndiTrewa);
    }
    /**
     * 
     * @param idNota
     *            id de la nota que se desea recuperar
     * @return la nota identificada por el id
     */
    @Override
    public INotasExpediente obtenerNotaPorId(Long idNota) {

        // Unlike the list queries, this lookup takes no jndiTrewa and uses the generic findById.
        return notasExpedienteDAO.findById(idNota);
    }

    /**
     * Se borra una nota de la BBDD
     * 
     * @param notaAEliminar
     *            La nota que se desea borrar
     */
    @Override
    public void eliminarNota(INotasExpediente notaAEliminar) throws ArchitectureException {

        // The rethrown exception keeps only the message of the DAO's exception, not that exception
        // as its cause. Exceptions of any other type pass through unwrapped.
        try {
            notasExpedienteDAO.delete(notaAEliminar);
        } catch (ArchitectureException e) {
            throw new ArchitectureException(e.getMessage());
        }

    }

    /**
     * Se inserta una nota en la BBDD
     * 
     * @param nuevaNota
     *            La nota que se desea insertar
     */
    @Override
    public void insertarNota(INotasExpediente nuevaNota) throws ArchitectureException {

        // Same rethrow as in eliminarNota: only the message survives.
        try {
            notasExpedienteDAO.insert(nuevaNota);
        } catch (ArchitectureException e) {
            throw new ArchitectureException(e.getMessage());
        }

    }

    /**
     * Se actualiza el contenido de una nota
     * 
     * @param nota
     *            La nota que se desea actualizar
     */
    @Override
    public void actualizarNota(INotasExpediente nota) throws ArchitectureException {

        // Same rethrow as in eliminarNota: only the message survives.
        try {
            notasExpedienteDAO.update(nota);
        } catch (ArchitectureException e) {

            throw new ArchitectureException(e.getMessage());
        }

    }

    /**
     * The log service is stored by the parent class; these overrides only forward to it.
     */
    @Override
    public ILogService getLogService() {
        return super.getLogService();
    }

    @Override
    public void setLogService(ILogService logService) {
        super.setLogService(logService);
    }

    public INotasExpedienteDAO getNotasExpedienteDAO() {
        return notasExpedienteDAO;
    }

    public void setNotasExpedienteDAO(INotasExpedienteDAO notasExpedienteDAO) {
        this.notasExpedienteDAO = notasExpedienteDAO;
    }

}
