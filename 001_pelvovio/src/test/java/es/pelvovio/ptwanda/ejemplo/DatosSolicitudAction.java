package es.pelvovio.ptwanda.ejemplo;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.ptwanda.core.actions.PTAbstractTareaExpAction;
import es.pelvovio.ptwanda.core.service.IPTSupportService;
import es.pelvovio.ptwanda.core.service.impl.PTSupportServiceImpl;

import java.util.List;

/**
 * Ejemplo de plug-in: formulario de los otros datos de la solicitud. Lee y guarda el importe del
 * expediente en sesion a traves de PTSupportServiceImpl (inicio carga el formulario, guardar lo
 * guarda y la base actualiza los otros datos).
 */
public class DatosSolicitudAction extends PTAbstractTareaExpAction<OtrosDatosSolicitud> {

	private static final long serialVersionUID = 1L;

	private String importe;

	public DatosSolicitudAction() {
		// El servicio de soporte se toma del contexto propio de la libreria de plug-ins
		setSupportService((IPTSupportService) PTSupportServiceImpl.context.getBean("pTSupportService"));
	}

	@Override
	public String cargarDatosFormulario() {
		getSupportService().setOtrosDatos(nExp, OtrosDatosSolicitud.class.getName());
		importe = getSupportService().recogerDato("importe", nExp);
		return SUCCESS;
	}

	@Override
	public String guardarFormulario() {
		configurarServicio(getUsuarioSesion(), getSupportService());
		getSupportService().setOtrosDatos(nExp, OtrosDatosSolicitud.class.getName());
		return getSupportService().insertarDato("importe", importe, nExp) ? SUCCESS : ERROR;
	}

	public String getImporte() {
		return importe;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	// El formulario no tiene lista de entidades: las operaciones de mantenimiento no hacen nada

	@Override
	protected void cargarCombos() {
	}

	@Override
	protected void compruebaPerfil() {
	}

	@Override
	protected List<OtrosDatosSolicitud> cargarLista() {
		return null;
	}

	@Override
	protected void limpiar() {
	}

	@Override
	protected void cargarDatosEnEntidad(OtrosDatosSolicitud entidad) {
	}

	@Override
	protected void cargarDatosDeEntidad(String[] id) {
	}

	@Override
	protected void guardarEntidadCreada(OtrosDatosSolicitud entidad) {
	}

	@Override
	protected void guardarEntidadEditada(OtrosDatosSolicitud entidad) throws ArchitectureException {
	}

	@Override
	protected void borrarEntidad(OtrosDatosSolicitud entidad) throws ArchitectureException {
	}

	@Override
	protected void comprobarCamposObligatorios() {
	}

	@Override
	protected void comprobarCoherenciaDatos() {
	}
}
