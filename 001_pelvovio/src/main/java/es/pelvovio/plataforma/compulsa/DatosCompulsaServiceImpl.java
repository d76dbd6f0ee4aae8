/*
 * Service for compulsa data records that forwards every call to an injected IDatosCompulsaDAO.
 * Reads return the DAO's results directly. Insert, update and delete print any
 * ArchitectureException's stack trace, then throw a new ArchitectureException built from its
 * message, code and message type.
 */
package es.pelvovio.plataforma.compulsa;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.modulos.dao.IDatosCompulsaDAO;
import es.pelvovio.plataforma.service.compulsa.IDatosCompulsaService;
import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;

import java.util.List;

public class DatosCompulsaServiceImpl extends ConfiguracionTramitacionServiceImpl implements IDatosCompulsaService
{
	/**
	 * Null until setDatosCompulsaDAO is called. Every method dereferences it, so any earlier call
	 * throws NullPointerException.
	 */
	private IDatosCompulsaDAO datosCompulsaDAO;
	
	public IDatosCompulsa obtenerDatosCompulsaPorId(Long idDatosCompulsa)
	{
		return datosCompulsaDAO.findById(idDatosCompulsa);
	}

	public List<IDatosCompulsa> obtenerDatosCompulsa()
	{
		return datosCompulsaDAO.findAll();
	}

	/**
	 * The rethrown exception copies the message, the code (as Long) and tipoMensaje, but its stack
	 * trace starts here. The caught exception's trace reaches only standard error, through
	 * printStackTrace.
	 */
	public void insertarDatosCompulsa(IDatosCompulsa datosCompulsa) throws ArchitectureException
	{
		try
		{
			datosCompulsaDAO.insert(datosCompulsa);
		}
		catch (ArchitectureException e)
		{
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), Long.valueOf(e.getCodExcepcion()), e.getTipoMensaje());
		}
	}

	public void modificarDatosCompulsa(IDatosCompulsa datosCompulsa) throws ArchitectureException
	{
		try
		{
			datosCompulsaDAO.update(datosCompulsa);
		}
		catch (ArchitectureException e)
		{
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), Long.valueOf(e.getCodExcepcion()), e.getTipoMensaje());
		}
	}

	public void eliminarDatosCompulsa(IDatosCompulsa datosCompulsa) throws ArchitectureException
	{
		try
		{
			datosCompulsaDAO.delete(datosCompulsa);
		}
		catch (ArchitectureException e)
		{
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), Long.valueOf(e.getCodExcepcion()), e.getTipoMensaje());
		}
	}

	public List<IDatosCompulsa> obtenerDatosCompulsaPorRefDoc(String refDocumento)
	{
		return datosCompulsaDAO.findByRefDoc(refDocumento);
	}

	/**
	 * Passes all five filters to findAllFiltrando unchanged, so the DAO decides how null filters
	 * are treated.
	 */
	public List<IDatosCompulsa> obtenerDatosCompulsaFiltrando(Long idDocumento, String refDocumento, String usuarioFirma,
			String codPuestoTrabajo, String codigoHash)
	{
		return datosCompulsaDAO.findAllFiltrando(idDocumento, refDocumento, usuarioFirma, codPuestoTrabajo, codigoHash);
	}

	/**
	 * @return the datosCompulsaDAO
	 */
	public IDatosCompulsaDAO getDatosCompulsaDAO()
	{
		return datosCompulsaDAO;
	}

	/**
	 * @param datosCompulsaDAO
	 *            the datosCompulsaDAO to set
	 */
	public void setDatosCompulsaDAO(IDatosCompulsaDAO datosCompulsaDAO)
	{
		this.datosCompulsaDAO = datosCompulsaDAO;
	}

}
