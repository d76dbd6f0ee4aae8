/*
 * Creates, reads and removes the one reservation row per expediente through the injected
 * IReservaDAO, which setReservaDAO must supply before any call. Each operation has a deprecated
 * form that reads the connection name from the TREWACONEXION property, and a form that takes
 * jndiTrewa directly. Each form looks the row up with findByIdExp. The write methods then insert a
 * new Reserva when none exists, or overwrite the one found. Failures of insert, update and delete
 * are rethrown as BusinessException with a message key, while a missing row on cancel or read is
 * only logged at INFO level.
 */
package es.pelvovio.plataforma.reserva;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.reserva.dao.IReservaDAO;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.util.Resources;

public class ReservaServiceImpl extends PTWandaServiceImpl implements IReservaService
{

	/**
	 * Every method dereferences this without a null check, so it must be injected before the first
	 * call.
	 */
	private IReservaDAO reservaDAO;

    @Override
    @Deprecated
    public void reservarExpediente(IExpediente expediente, IUsuario usuario)
            throws BusinessException
    {
        // A non-numeric expediente reference throws NumberFormatException here, before any DAO
        // call and outside the try, so it is not turned into a BusinessException.
        Long idExp = Long.parseLong(expediente.getRefExpediente());
        String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
        // The lookup sits outside the try, so only insert and update failures are wrapped. Reusing
        // the found row keeps one reservation per expediente, and a phase reservation found here
        // becomes an "E" one.
        Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
        try
        {
            if (entrada == null)
            {
                entrada = new Reserva(new Long(expediente.getRefExpediente()), "E", null, usuario.getCodUsuario(),jndiTrewa);
                this.reservaDAO.insert(entrada);
            }
            else
            {
                entrada.setTipo("E");
                // Clears any phase left by an earlier "F" reservation, so the row matches type
                // "E", which carries no phase.
                entrada.setFase(null);
                entrada.setUsuarioBloqueo(usuario.getCodUsuario());
                this.reservaDAO.update(entrada);
            }
        } 
        catch (ArchitectureException e)
        {
            throw new BusinessException("error.reservando.expediente", e.getMessage());
        }
    }
	
    /**
     * Same as the deprecated form, but the caller chooses jndiTrewa, which is stored on a new row
     * and filters the lookup. A null value drops that filter in the DAO.
     */
    @Override
    public void reservarExpediente(IExpediente expediente, IUsuario usuario,String jndiTrewa)
            throws BusinessException
    {
        Long idExp = Long.parseLong(expediente.getRefExpediente());
        Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
        try
        {
            if (entrada == null)
            {
                entrada = new Reserva(new Long(expediente.getRefExpediente()), "E", null, usuario.getCodUsuario(),jndiTrewa);
                this.reservaDAO.insert(entrada);
            }
            else
            {
                entrada.setTipo("E");
                entrada.setFase(null);
                entrada.setUsuarioBloqueo(usuario.getCodUsuario());
                this.reservaDAO.update(entrada);
            }
        } 
        catch (ArchitectureException e)
        {
            throw new BusinessException("error.reservando.expediente", e.getMessage());
        }
    }
    	
    @Override
    @Deprecated
	public void reservarFase(IExpediente expediente, IFaseActual faseActual, IUsuario usuario)
	        throws BusinessException
	{
	    Long idExp = Long.parseLong(expediente.getRefExpediente());
	    // Parsed before the lookup, so a non-numeric phase reference fails with
	    // NumberFormatException and nothing is written.
	    Long fase = Long.parseLong(faseActual.getRefFaseActual());
	    String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
	    // The row is found by expediente alone, not by phase, so reserving a phase overwrites any
	    // existing reservation, "E" or another phase, with type "F" and this phase.
	    Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
	    try
	    {
	        if (entrada == null)
	        {
	            entrada = new Reserva(new Long(expediente.getRefExpediente()), "F", fase,
	                    usuario.getCodUsuario(),jndiTrewa);
	            this.reservaDAO.insert(entrada);
	        }
	        else
	        {
	            entrada.setTipo("F");
	            entrada.setFase(fase);
	            entrada.setUsuarioBloqueo(usuario.getCodUsuario());
	            this.reservaDAO.update(entrada);
	        }
	    } 
	    catch (ArchitectureException e)
	    {
	        throw new BusinessException("error.reservando.expediente.fase", e.getMessage());
	    }
	}
	
	/**
	 * Mirrors the deprecated reservarFase with the connection name passed in. For example, refs
	 * "12" and "3" create or update the row for expediente 12 to type "F", phase 3 and this user.
	 */
	@Override
	public void reservarFase(IExpediente expediente, IFaseActual faseActual, IUsuario usuario,String jndiTrewa)
            throws BusinessException
    {
        Long idExp = Long.parseLong(expediente.getRefExpediente());
        Long fase = Long.parseLong(faseActual.getRefFaseActual());
        Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
        try
        {
            if (entrada == null)
            {
                entrada = new Reserva(new Long(expediente.getRefExpediente()), "F", fase,
                        usuario.getCodUsuario(),jndiTrewa);
                this.reservaDAO.insert(entrada);
            }
            else
            {
                entrada.setTipo("F");
                entrada.setFase(fase);
                entrada.setUsuarioBloqueo(usuario.getCodUsuario());
                this.reservaDAO.update(entrada);
            }
        } 
        catch (ArchitectureException e)
        {
            throw new BusinessException("error.reservando.expediente.fase", e.getMessage());
        }
    }
	
	@Override
	@Deprecated
    public void anularReserva(IExpediente expediente) throws BusinessException
	{
		Long idExp = Long.parseLong(expediente.getRefExpediente());
		String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
		Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
		try
		{
			// A missing row is not an error for the caller: it is logged at INFO level and the
			// method returns normally.
			if (entrada == null)
			{
				super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + expediente.getRefExpediente(), false, ILogData.INFO);
			} 
			else
			{
			    this.reservaDAO.delete(entrada);
			}
		} 
		catch (ArchitectureException e)
		{
			throw new BusinessException("error.reservando.expediente.fase", e.getMessage());
		}
	}
	
	/**
	 * Deletes the row found for the expediente under the given jndiTrewa, or only logs when none
	 * exists.
	 */
	@Override
	public void anularReserva(IExpediente expediente, String jndiTrewa) throws BusinessException
    {
        Long idExp = Long.parseLong(expediente.getRefExpediente());
        Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
        try
        {
            if (entrada == null)
            {
                super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + expediente.getRefExpediente(), false, ILogData.INFO);
            } 
            else
            {
                this.reservaDAO.delete(entrada);
            }
        } 
        catch (ArchitectureException e)
        {
            throw new BusinessException("error.reservando.expediente.fase", e.getMessage());
        }
    }
	
	/**
	 * Returns the stored type of the expediente's reservation ("E" or "F" as written here), or an
	 * empty string when no row exists. faseActual is never read.
	 */
	@Override
	@Deprecated
	public String obtenerReserva(IExpediente expediente, IFaseActual faseActual)
	        throws BusinessException
	{
	    Long idExp = Long.parseLong(expediente.getRefExpediente());
	    String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
	    String reserva = "";
	    Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
	    if (entrada == null)
	    {
	        super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + expediente.getRefExpediente(), false, ILogData.INFO);
	    }
	    else
	    {
	        reserva = entrada.getTipo();
	    }
	    return reserva;
	}
	/**
	 * Same lookup as above against the given connection name; the phase argument is again ignored.
	 */
	@Override
	public String obtenerReserva(IExpediente expediente, IFaseActual faseActual, String jndiTrewa)
    	        throws BusinessException
    	{
        	    Long idExp = Long.parseLong(expediente.getRefExpediente());
        	    String reserva = "";
        	    Reserva entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
        	    if (entrada == null)
        	    {
        	        super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + expediente.getRefExpediente(), false, ILogData.INFO);
        	    }
        	    else
        	    {
        	        reserva = entrada.getTipo();
        	    }
        	    return reserva;
    	}
	
	
	/**
	 * Returns the user holding the reservation that covers the given phase, or an empty string
	 * when faseActual is null or no matching row is found.
	 */
	@Override
	@Deprecated
	public String obtenerUsuarioReserva(IExpediente expediente, IFaseActual faseActual)
	{
	    Long idExp = Long.parseLong(expediente.getRefExpediente());
	    String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
		String usuario = "";
		Reserva entrada;
	    // Without a phase, no lookup is made and the empty string is returned.
	    if (faseActual != null)
	    {
	    	Long fase = Long.parseLong(faseActual.getRefFaseActual());
	    	entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
			if (entrada == null)
			{
			    super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + idExp, false, ILogData.INFO);
			}
			else
	            if ("E".equals(entrada.getTipo()))
	            {
	                // A whole-expediente reservation covers every phase, so its user is returned
	                // without checking the phase.
	                return entrada.getUsuarioBloqueo();
	            }
	            // Reached both when no row exists and when the row is not type "E". It needs a row
	            // for this exact phase: a type "F" row for expediente 12 with phase 3 answers only
	            // for phase 3, and any other phase gets an empty string.
	            entrada = this.reservaDAO.findUnique(idExp, fase,jndiTrewa);
	            if (entrada == null)
	            {
	                super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + idExp +" , fase" +fase, false, ILogData.INFO);
	            } 
	            else
	            {
	                usuario = entrada.getUsuarioBloqueo();
	            }
	    }
		return usuario;
	}
	
	/**
	 * Same phase-aware lookup as the deprecated form, with both queries filtered by the given
	 * jndiTrewa.
	 */
	@Override
	public String obtenerUsuarioReserva(IExpediente expediente, IFaseActual faseActual, String jndiTrewa)
    {
        Long idExp = Long.parseLong(expediente.getRefExpediente());
        String usuario = "";
        Reserva entrada;
        if (faseActual != null)
        {
            Long fase = Long.parseLong(faseActual.getRefFaseActual());
            entrada = this.reservaDAO.findByIdExp(idExp,jndiTrewa);
            if (entrada == null)
            {
	            super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + idExp, false, ILogData.INFO);
            }            
	        else
             if ("E".equals(entrada.getTipo()))
	            {
	                return entrada.getUsuarioBloqueo();
	            }
            entrada = this.reservaDAO.findUnique(idExp, fase,jndiTrewa);
            if (entrada == null)
            {
                super.getLogService().crearLog("Error: Entrada no encontrada en tabla: exp:" + idExp +" , fase" +fase, false, ILogData.INFO);
            } 
            else
            {
                usuario = entrada.getUsuarioBloqueo();
            }
        }
        return usuario;
    }


    public IReservaDAO getReservaDAO()
	{
	    return this.reservaDAO;
	}


    /**
     * Injection point for the DAO that every reservation method above uses.
     */
    public void setReservaDAO(IReservaDAO reservaDAO)
	{
	    this.reservaDAO = reservaDAO;
	}

	/**
	 * Only delegates to PTWandaServiceImpl; the methods above log through super.getLogService(),
	 * the same object.
	 */
	@Override
	public ILogService getLogService()
	{
	    return super.getLogService();
	}


	@Override
	public void setLogService(ILogService logService)
	{
	    super.setLogService(logService);
	}

}
