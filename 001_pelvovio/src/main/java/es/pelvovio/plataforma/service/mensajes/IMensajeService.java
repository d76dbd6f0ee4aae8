/*
 * Reads IMensajeUsuario messages, either by referencia or all at once. It searches IUsuario
 * recipients by name, two surnames and identity number, and sends a text with a prioridad to one
 * IUsuario about an IExpediente. Every method declares BusinessException.
 */
package es.pelvovio.plataforma.service.mensajes;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import java.util.List;

/**
 * <b>IMensajeService.java</b> Interfaz implementada por MensajesTrewaImpl.
 */
public interface IMensajeService extends IConfigurableService {

	public List<IMensajeUsuario> obtenerMensaje(String referencia) throws BusinessException;

	public List<IMensajeUsuario> obtenerMensajes() throws BusinessException;

	public List<IUsuario> obtenerDestinatarios(String nombre, String ap1, String ap2, String numIdent) throws BusinessException;

	public void enviarMensaje(String texto, String prioridad, IUsuario usuario, IExpediente expediente) throws BusinessException;
}
