package es.pelvovio.plataforma.caducidad;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.modulos.dao.IFestivosCaducidadesDAO;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;
import es.pelvovio.plataforma.service.caducidad.IExpedienteCaducado;
import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrCaducidad;
import trewa.bd.trapi.trapiui.tpo.TrCaducidadExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExpedienteCaducado;
import trewa.bd.trapi.trapiui.tpo.TrModificacionCaducidadExpediente;
import trewa.exception.TrException;

/**
 * Clase que implementa los métodos para gestionar las caducidades.
 * 
 */
public class GestionCaducidadesServiceImpl extends  ConfiguracionTramitacionServiceImpl implements IGestionCaducidadesService{

    /**
     * Atributo del tipo IFestivosCaducidadesDAO
     */
	private IFestivosCaducidadesDAO festivosCaducidadesDAO;

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#estaCaducado(es.pelvovio.plataforma.service.expediente.IExpediente)
     */
    public boolean estaCaducado(IExpediente expediente) {
        // Reads the flag the expediente already holds; the processing engine is not queried here.
        return expediente.getEstaCaducado();
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#obtenerCaducidadesExpediente(java.lang.String)
     */
    public List<ICaducidadExpediente> obtenerCaducidadesExpediente(
            String refExpediente) throws BusinessException{
        // A null reference skips the engine call and gives an empty list, never null.
        List<ICaducidadExpediente> listaCaducidadesExpediente = new ArrayList<ICaducidadExpediente>();
        TrCaducidadExpediente[] trCaducidadesExpediente = null;
        try {
            if(refExpediente != null){
                trCaducidadesExpediente = getApiUI().obtenerCaducidadesExpediente(new TpoPK(refExpediente), null, null);
            }
            if (trCaducidadesExpediente != null && trCaducidadesExpediente.length > 0) {
            	    for(TrCaducidadExpediente cadExp : trCaducidadesExpediente){
                       // Each wrapper takes the current system, user and service id of this
                       // service.
                       CaducidadExpedienteTrewa caduTrewa = new CaducidadExpedienteTrewa(cadExp, getSistema(), getUsuario(), getIDServicio());
                     //Se formatea la fecha límite para mostrarla
                        if(caduTrewa.getFechaLimite()!= null){
                        	Timestamp fecha = caduTrewa.getFechaLimite();
                        	// The limit is shown as day-month-year with 24-hour hours and minutes.
                        	// A null limit leaves the display field null.
                        	SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        	String strFechaLimite = ft.format(fecha);
                        	caduTrewa.setFechaCaducidad(strFechaLimite);
                        }else{
                        	caduTrewa.setFechaCaducidad(null);
                        }
                        listaCaducidadesExpediente.add(caduTrewa);
                    }
            }
            return listaCaducidadesExpediente;
        } catch (TrException e) {
            // Any engine failure reaches the caller as a BusinessException carrying only this
            // message key.
            throw new BusinessException("trewa.error.no_se_puede_obtener_caducidades_expediente");
        }
    } 

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#obtenerCaducidadesExpediente(es.pelvovio.plataforma.service.expediente.IExpediente)
     */
    public List<ICaducidadExpediente> obtenerCaducidadesExpediente(
            IExpediente expediente)throws BusinessException {
        // expediente must be non-null. A null reference inside it gives an empty list.
        return obtenerCaducidadesExpediente(expediente.getRefExpediente());
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#obtenerCaducidades(es.pelvovio.plataforma.service.expediente.IExpediente)
     */
    public TrCaducidad[] obtenerCaducidades(IExpediente expediente) {
        TrCaducidad[] caducidades = null;
        try {
            // Loads the caducidades defined for the expediente's procedure, not the ones attached
            // to the expediente.
            caducidades =getApiUI().obtenerCaducidadesDefProcedimiento(new TpoPK(expediente.getRefProcedimiento()), null, null);
        } catch (TrException e) {           
            e.printStackTrace();
        }
        // Null when the engine call fails. The error is only printed, so callers must handle null.
        return caducidades;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#obtenerExpedientesCaducados()
     */
    public List<IExpedienteCaducado> obtenerExpedientesCaducados() {
        List<IExpedienteCaducado> listaExpedientesCaducados = new ArrayList<IExpedienteCaducado>();
        try {
            // Failures are printed and give an empty list, so an empty result does not prove that
            // none exist.
            TrExpedienteCaducado[] expedientesCaducados = getApiUI().obtenerExpedientesCaducados(null, null, "C", null, null);
            if (expedientesCaducados != null && expedientesCaducados.length > 0) {
                for(TrExpedienteCaducado expCad : expedientesCaducados){
                    listaExpedientesCaducados.add(new ExpedienteCaducadoTrewa(expCad, getSistema(), getUsuario(), getIDServicio()));    
                }
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        return listaExpedientesCaducados;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#obtenerCaducidadActual(java.lang.String, java.lang.String)
     */
    public ICaducidadExpediente obtenerCaducidadActual(String refExp,
            String refCad) {
        ICaducidadExpediente cadActual;
        try {
            // Returns null both when no entry matches refCad and when the lookup fails.
            List<ICaducidadExpediente> caducidadesExpediente = obtenerCaducidadesExpediente(refExp);
            if (caducidadesExpediente != null && caducidadesExpediente.size()>0) {
                for (Iterator it = caducidadesExpediente.iterator();it.hasNext();) {
                    cadActual = (ICaducidadExpediente)it.next();
                    // An entry whose getRefCadExp is null throws NullPointerException here. A null
                    // refCad never matches.
                    if (cadActual.getRefCadExp().equals(refCad)) {
                        return cadActual;
                    }
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#modificarCaducidad(es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente, java.lang.String, java.lang.String, int)
     */
    public void modificarCaducidad(ICaducidadExpediente caducidad, String tipo,
            String unidad, int numUnidades) {
        try {
            // Failures are only printed, so the caller gets no signal that the change was not
            // applied.
            getApiUI().ampliarReducirCaducidadExpediente(new TpoPK(caducidad.getRefCadExp()), tipo, unidad, numUnidades, null);
        } catch (TrException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Método para modificar el valor de una Caducidad teniendo en cuenta los días festivos.
     * @param caducidad
     * @param numeroUnidades
     * @param empleado
     */
    public void modificarCaducidadconFestivos(ICaducidadExpediente caducidad, Long numeroUnidades, IEmpleado empleado){

    	// Recomputes the limit in working days from the association date, adds the holiday days,
    	// and sends the engine the gap between that new end and the current limit, in days.
    	int numUnidades;
    	String opcion="A";
    	numUnidades = 0;
    	// 24 * 60 * 60 * 1000.
    	long millsecsPerDay = 86400000; // Milliseconds
    	Calendar fechaInicio = Calendar.getInstance();
 	    fechaInicio.setTime(caducidad.getFechaAsociacion());
 	    // fechaFin comes back at midnight, so the gap is measured from the association day at
 	    // midnight (zero units give that day).
 	    Calendar fechaFin = calculaFechaLimiteCaducidadConDiasHabiles(fechaInicio,numeroUnidades.intValue());
 	    
 	    Date fechaComienzo = new java.sql.Date( calculaFechaLimiteCaducidadConDiasHabiles(fechaInicio,0).getTimeInMillis() );
 	    Date fechaFinalizacion = new java.sql.Date( fechaFin.getTimeInMillis());
 	    
 	    // Rounded, so that a daylight saving change of an hour does not lose or add a day.
 	    long diferencia =  Math.round( ( fechaFinalizacion.getTime() -fechaComienzo.getTime() ) / (double) millsecsPerDay ); 
 	    numUnidades = new Long(diferencia).intValue();    
    	

    	// The callee also moves fechaFin forward. The reset below discards that, so the end is
    	// always rebuilt from fechaInicio.
    	int numUnidadesFestivos = calculaUnidadesCaducidadconFestivos(fechaInicio,fechaFin,numUnidades,opcion,empleado);
    	numUnidades = numUnidades + numUnidadesFestivos;
    	// New end is the association date plus working days plus holiday days. For example, 10 + 2
    	// gives 12 calendar days after it.
    	fechaFin.setTime(fechaInicio.getTime());
    	fechaFin.add(Calendar.DATE, numUnidades);
    	
    	// Días a ampliar contados desde la fecha límite actual
    	fechaInicio.setTime(caducidad.getFechaLimite());
    	// fechaInicio now holds the current limit, so the gap below is measured from it.
    	fechaComienzo = new java.sql.Date( fechaInicio.getTimeInMillis() );
 	    fechaFinalizacion = new java.sql.Date( fechaFin.getTimeInMillis());
 	    
 	    diferencia =  ( fechaFinalizacion.getTime() -fechaComienzo.getTime() ) / millsecsPerDay; 
 	    // Zero or negative when the current limit is already at or past the new end. That value is
 	    // sent unchanged.
 	    numUnidades = new Long(diferencia).intValue();  
    	

        try {
            // The unit is always "D", which matches the day count computed above.
            getApiUI().ampliarReducirCaducidadExpediente(new TpoPK(caducidad.getRefCadExp()), opcion, "D" , numUnidades, null);
        } catch (TrException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Método para calcular la fecha limite a partir de la fecha inicio y el numero de días,
     * sin contar los domingos salvo cuando coinciden con el último día.
     */
    
    public Calendar calculaFechaLimiteCaducidadConDiasHabiles(Calendar fechaInicio,int numeroUnidades){
    	// Sundays (DAY_OF_WEEK 1) are stepped over without counting, except on the last unit.
    	// Starting on a Saturday with 3 units: Sunday is skipped, then Monday, Tuesday and
    	// Wednesday count, so the result is Wednesday. Starting on a Friday with 2 units, the
    	// result is Sunday.
    	Calendar fechaFin = Calendar.getInstance();
    	fechaFin.clear();
    	fechaFin.set(fechaInicio.get(Calendar.YEAR), fechaInicio.get(Calendar.MONTH), fechaInicio.get(Calendar.DATE));
    	int diaSemIni =0;
		int i= 1;
	        while (i<=numeroUnidades){
	            fechaFin.add(Calendar.DATE, 1);
	            diaSemIni = fechaFin.get(Calendar.DAY_OF_WEEK);
	            if ((diaSemIni != Calendar.SUNDAY)||(i==numeroUnidades)){
	                i++;
	            }
	        	
	        }
    	// With zero or fewer units, this returns the start date at midnight.
    	return fechaFin;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#reanudarCaducidad(es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente)
     */
    public void reanudarCaducidad(ICaducidadExpediente caducidad) {
        try {
            // Failures are only printed, so the caller cannot tell whether the state changed.
            getApiUI().suspenderReanudarCaducidad(new TpoPK(caducidad.getRefCadExp()), "R", null);
        } catch (TrException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#suspenderCaducidad(es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente)
     */
    public void suspenderCaducidad(ICaducidadExpediente caducidad) {
        try {
            getApiUI().suspenderReanudarCaducidad(new TpoPK(caducidad.getRefCadExp()), "S", null);
        } catch (TrException e) {
            e.printStackTrace();
        }
    }

    
    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService#obtenerModificacionesCaducidadExpediente(java.lang.String)
     */
    public List<IModificacionCaducidadExpediente> obtenerModificacionesCaducidadExpediente(
            String referencia) throws BusinessException {
        TrModificacionCaducidadExpediente[] modificacionesCad = null;
        List<IModificacionCaducidadExpediente> listaModificaciones = new ArrayList<IModificacionCaducidadExpediente>();
        ClausulaOrderBy orderBy = new ClausulaOrderBy();
        // Newest modifications first.
        orderBy.addExpresion(TrModificacionCaducidadExpediente.CAMPO_FECHA, OperadorOrderBy.DESCENDENTE);
        try {
            modificacionesCad = getApiUI().obtenerModificacionesCaducidadExpediente(new TpoPK(referencia), null, orderBy);
            if (modificacionesCad != null && modificacionesCad.length > 0) {
                for(TrModificacionCaducidadExpediente modificacion : modificacionesCad){
                    // Each entry keeps this service's engine API handle.
                    listaModificaciones.add(new ModificacionCaducidadExpedienteTrewa(modificacion, getApiUI()));
                }
            }
            return listaModificaciones;
        } catch (TrException e) {
            throw new BusinessException("trewa.error.no_se_puede_obtener_modificaciones_caducidad");
        }
    }

    /**
     * Método para calcular las unidades de días de desfase que hay que poner a la caducidad
     * para los casos que caiga en festivos.
     */
    public int calculaUnidadesCaducidadconFestivos(Calendar fechaInicio,Calendar fechaFin,int numeroUnidades,String opcion,IEmpleado empleado ){
    	// Returns the extra days to add and leaves fechaFin moved forward by that same amount.
    	// festivosCaducidadesDAO must already be set.
    	Calendar fechaInicio2 = Calendar.getInstance();
    	// Copy of the original end, taken before fechaFin is pushed forward. The re-check window
    	// starts from it.
    	fechaInicio2.setTime(fechaFin.getTime());

    	List<IFestivosCaducidades> lista = festivosCaducidadesDAO.buscarFestivosEntreFechas(fechaInicio, fechaFin);
		int festivos=0;
    	
//CASO CUANDO CAEMOS EN FESTIVOS DEFINIDOS EN LA APP.    	
		for (IFestivosCaducidades iFestivosCaducidades : lista) {
			// Si hay que tratar festivos provinciales comprobamos que el empleado
			// es de la misma provincia con lo cual lo aplicaremos.
			boolean tratarFestivo = true;
			// A provincial holiday counts only when the employee's organism is in the same
			// province; with no employee it does not count. An employee must be a TrEmpleado with
			// complete contact data, or this throws.
			if(iFestivosCaducidades.getFestivoProvincial().equals("1")){
				
				if(empleado != null && ((TrEmpleado)empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA().equals(iFestivosCaducidades.getIdProvincia())){
					tratarFestivo = true;
				}else{
					tratarFestivo = false;
				}
			}else{
				tratarFestivo = true;
			}
			//Si tenemos que aplicarlo
			if(tratarFestivo){
				Calendar fecha = Calendar.getInstance();
				fecha.clear(Calendar.DAY_OF_WEEK);
				fecha.clear();
				// A holiday with no year is placed in fechaInicio's year or the next one,
				// depending on its month.
				if(iFestivosCaducidades.getAnyo()==null){
					int mesFestivo = iFestivosCaducidades.getMes().intValue();
					if(mesFestivo<fechaInicio.get(Calendar.MONTH)){
						fecha.set(fechaInicio.get(Calendar.YEAR)+1,iFestivosCaducidades.getMes().intValue()-1,iFestivosCaducidades.getDia().intValue());	
					}else{
						fecha.set(fechaInicio.get(Calendar.YEAR),iFestivosCaducidades.getMes().intValue()-1,iFestivosCaducidades.getDia().intValue());	
					}
					
				}else{
					fecha.set(iFestivosCaducidades.getAnyo().intValue(),iFestivosCaducidades.getMes().intValue()-1,iFestivosCaducidades.getDia().intValue());	
				}
				int diaSemIni = fecha.get(Calendar.DAY_OF_WEEK);
				// Holidays that fall on Sunday are not counted, because Sundays are already
				// skipped.
				if(diaSemIni !=Calendar.SUNDAY){
					festivos++;
				}		
			}
			
		}
		
	// Tratamiento de domingos	
       fechaFin.add(Calendar.DATE, festivos);
     //Si el fin es domingo, le añadimos 1 día, para que sea lunes y añadimos otro festivo
       if(fechaFin.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
          fechaFin.add(Calendar.DATE, 1);
          festivos++;
       }        

//BUCLE PARA CASOS DE QUE   SI AÑADO FESTIVOS NUEVOS POR HABERLOS AL ALARGAR LA FECHA FIN DE VUELTA A COMPROBAR      
       if(festivos!=0)   {
       	// Each pass re-queries holidays from the window start up to the extended end and pushes
       	// the end again. The loop stops when a pass finds no holidays.
       	boolean fin = false;
       	int masFestivos = 0;
       	
       	// The window starts the day after the original end. A Sunday start moves on to Monday.
       	fechaInicio2.add(Calendar.DATE, 1);
       	if(fechaInicio2.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
       		fechaInicio2.add(Calendar.DATE, 1);
        }
       	
       	while(!fin){   
       		List<IFestivosCaducidades> listaFestivosEntreFechas= festivosCaducidadesDAO.buscarFestivosEntreFechas(fechaInicio2, fechaFin);
       		//trabajamos con los días hasta la fecha fin que son festivos.
       		if(listaFestivosEntreFechas.size()==0){
       			// Only an empty query stops the loop. Holidays that are found but not applied
       			// (another province, or a Sunday) keep it running while the window start advances.
       			fin = true;
       		}else{
       			for (IFestivosCaducidades iFestivosCaducidades : listaFestivosEntreFechas) {
       				// Si hay que tratar festivos provinciales comprobamos que el empleado
       				// es de la misma provincia con lo cual lo aplicaremos.
       				boolean tratarFestivo = true;
       				if(iFestivosCaducidades.getFestivoProvincial().equals("1")){
       					
       					if(empleado != null && ((TrEmpleado)empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA().equals(iFestivosCaducidades.getIdProvincia())){
       						tratarFestivo = true;
       					}else{
       						tratarFestivo = false;
       					}
       				}else{
       					tratarFestivo = true;
       				}
       				//Si tenemos que aplicarlo
       				if(tratarFestivo){
       					Calendar fecha = Calendar.getInstance();
       					fecha.clear(Calendar.DAY_OF_WEEK);
       					fecha.clear();
       					if(iFestivosCaducidades.getAnyo()==null){
       						int mesFestivo = iFestivosCaducidades.getMes().intValue();
       						if(mesFestivo<fechaInicio2.get(Calendar.MONTH)){
       							fecha.set(fechaInicio2.get(Calendar.YEAR)+1,iFestivosCaducidades.getMes().intValue()-1,iFestivosCaducidades.getDia().intValue());	
       						}else{
       							fecha.set(fechaInicio2.get(Calendar.YEAR),iFestivosCaducidades.getMes().intValue()-1,iFestivosCaducidades.getDia().intValue());	
       						}

       					}else{
       						fecha.set(iFestivosCaducidades.getAnyo().intValue(),iFestivosCaducidades.getMes().intValue()-1,iFestivosCaducidades.getDia().intValue());	
       					}
       					int diaSemIni = fecha.get(Calendar.DAY_OF_WEEK);
       					if(diaSemIni !=Calendar.SUNDAY){
       						masFestivos++;
       					}		
       				}

       			}
       			
       			fechaFin.add(Calendar.DATE, masFestivos);
               //Si el fin es domingo, le añadimos 1 día, para que sea lunes y añadimos otro festivo
                 if(fechaFin.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
                    fechaFin.add(Calendar.DATE, 1);
                    masFestivos++;
                 }        
       		}
       		
       		
           	fechaInicio2.add(Calendar.DATE, 1);
           	 if(fechaInicio2.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
           		fechaInicio2.add(Calendar.DATE, 1);
           	}
           	 // masFestivos already includes any Sunday adjustment from this pass.
           	 festivos = festivos + masFestivos;
           	 masFestivos=0;
       	}
       	
       	
       }
     // Total includes every Sunday adjustment, so it equals how far fechaFin has moved.
     return festivos;     
    }
    
    
    public List<IFestivosCaducidades> obtenerfestivos(Calendar fechaInicio,Calendar fechaFin){
    	
    	// Raw DAO result, with no province or weekday filtering.
    	return festivosCaducidadesDAO.buscarFestivosEntreFechas(fechaInicio, fechaFin);
    	
    }

    /**
     * Obtiene el atributo festivosCaducidadesDAO
     * 
     * @return Valor del atributo festivosCaducidadesDAO
     */
    public IFestivosCaducidadesDAO getFestivosCaducidadesDAO() {
        return festivosCaducidadesDAO;
    }

    /**
     * Define el atributo festivosCaducidadesDAO
     * 
     * @param festivosCaducidadesDAO 
     *            El valor para el atributo festivosCaducidadesDAO
     */
    public void setFestivosCaducidadesDAO(
            IFestivosCaducidadesDAO festivosCaducidadesDAO) {
        // Must be set before any holiday calculation, because those methods use it without a null
        // check.
        this.festivosCaducidadesDAO = festivosCaducidadesDAO;
    }
}
