/*
 * Pairs a list of DocumentoAltaExpVO entries with the IExpediente they belong to. The list is
 * stored and returned as given, so callers that add to getLista change this object, and a list
 * never set stays null.
 */
package es.pelvovio.plataforma.actions.modulos.altaExpediente;

import es.pelvovio.plataforma.service.expediente.IExpediente;

import java.io.Serializable;
import java.util.List;

/**
 * Documentos adjuntados en el alta de un expediente, guardados en la sesión.
 */
public class ListaDocumentosAltaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DocumentoAltaExpVO> lista;

	private IExpediente exp;

	public List<DocumentoAltaExpVO> getLista() {
		return lista;
	}

	public void setLista(List<DocumentoAltaExpVO> lista) {
		this.lista = lista;
	}

	public IExpediente getExp() {
		return exp;
	}

	public void setExp(IExpediente exp) {
		this.exp = exp;
	}

}
