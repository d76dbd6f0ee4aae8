/*
 * Create, read, update and delete contract for IDatosCompulsa records. Reads cover lookup by Long
 * id, a full listing, a listing by document reference, and a filtered search over id, document
 * reference, signing user, workstation code and hash. Insert, modify and delete each take the
 * whole object and declare ArchitectureException, while the read methods declare no checked
 * exception.
 */
package es.pelvovio.plataforma.service.compulsa;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;
import java.util.List;

/**
 * <b>IDatosCompulsaService.java</b> Interfaz implementada por DatosCompulsaServiceImpl.
 */
public interface IDatosCompulsaService extends IConfigurableService {

	public IDatosCompulsa obtenerDatosCompulsaPorId(Long idDatosCompulsa);

	public List<IDatosCompulsa> obtenerDatosCompulsa();

	public void insertarDatosCompulsa(IDatosCompulsa datosCompulsa) throws ArchitectureException;

	public void modificarDatosCompulsa(IDatosCompulsa datosCompulsa) throws ArchitectureException;

	public void eliminarDatosCompulsa(IDatosCompulsa datosCompulsa) throws ArchitectureException;

	public List<IDatosCompulsa> obtenerDatosCompulsaPorRefDoc(String refDocumento);

	public List<IDatosCompulsa> obtenerDatosCompulsaFiltrando(Long idDocumento, String refDocumento, String usuarioFirma, String codPuestoTrabajo, String codigoHash);
}
