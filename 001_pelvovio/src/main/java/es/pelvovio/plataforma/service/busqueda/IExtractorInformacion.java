package es.pelvovio.plataforma.service.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IExpediente;

import java.util.Map;

/**
 * Esta clase es la encargada de recuperar toda la informacion acerca de un expediente
 * 
 */
public interface IExtractorInformacion
{
  /**
   * Metodo principal de la clase
   */
  public Map<String,Object> extraerInformacion(IExpediente expediente,String sistema) throws BusinessException,ArchitectureException;
}
