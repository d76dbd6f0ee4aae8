package es.pelvovio.plataforma.procesamientoEspecifico.xml;

import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.List;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Se necesita crear un xml para enviarselo al servicio web que invoca el programa satélite.
 */
public interface IGenerarXml {

	/**
	 * Genera el xml necesario para el procesamiento específico.
	 * @param userWeb
	 * @param sistema
	 * @param expediente
	 * @param faseActual
	 * @param listaDocs
	 * @param esInicio
	 * @param apiUI
	 * @param xmlOtros
	 * @return
	 * @throws Exception
	 */
	 public StringBuilder obtenerXmlProcesamiento
	 	(UsuarioWeb userWeb, ISistema sistema, IExpediente expediente, IFaseActual faseActual, 
	 		List<IDocumento> listaDocs, boolean esInicio, TrAPIUI apiUI, String xmlOtros) throws Exception;
}
