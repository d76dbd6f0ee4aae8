/*
 * Read-only view of one party-document link from the Tr layer, adapting TrInteresadoDocumento to
 * IInteresadoDocumento. Personal data are read through the link's case party,
 * getINTERESADOEXP().getINTERESADO(), while contact data and the linked document are fetched from
 * the API when asked for; the document is kept in a field after the first successful lookup.
 * Company fields are read by reflection and come back empty when the party class lacks the getter,
 * and mostrarInfoDatosInteresado uses that to choose between a personal and a company label.
 * setCIWA, setRefContacto and setDatosInteresado do nothing.
 */
package es.pelvovio.plataforma.interesados;

import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.RazonInteresTrewaImpl;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoDocumento;
import trewa.exception.TrException;

public class InteresadoDocumentoImpl extends ObjetoTrewa implements IInteresadoDocumento, Serializable {

    /**
     *  Serial
     *  */
    private static final long serialVersionUID = 9183006541138031993L;

    /**
     * Interesado Documento Trewa que implementa esta clase
     */
    private TrInteresadoDocumento interesadoDocumento;

    /**
     * Documento relacionado
     */
    private IDocumento documento;
    
    /**
     * Constructor
     * @param interesadoDocumento TrInteresadoDocumento Interesado Documento
     * Trewa
     * @param sistema  Interfaz de sistema
     * @param usuario Usuario de la aplicacion
     * @param idServicio Identificador del servicio
     */
    public InteresadoDocumentoImpl(final TrInteresadoDocumento interesadoDocumento, final ISistema sistema,
            final IUsuario usuario, final String idServicio) { 
        super();
        this.interesadoDocumento = interesadoDocumento;
        // sistema, usuario and idServicio are inherited fields; they are passed on to every
        // wrapper this class builds, such as contact data, reasons and the document.
        this.sistema = sistema;
        this.usuario = usuario;
        this.idServicio = idServicio;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getInstanciaEnMotorTramitacion() {
        // Returns the wrapped Tr object itself, so changes made to it show up in every getter
        // here.
        return interesadoDocumento;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApellido1() {
        // Every personal getter walks the same chain, so the link must come with its case party
        // and that party's data loaded.
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO().getAPELLIDO1();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApellido2() {
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO().getAPELLIDO2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDatosInteresado getDatosContacto() {
       // Obtengo los datos de contacto por defecto del interesado
        try {
            TrDatosContacto[] datosContacto = 
                getApiUI().obtenerDatosContactoInteresado(
                        interesadoDocumento.getINTERESADOEXP().getINTERESADO()
                        .getREFINTERESADO(),null,null);
            // The first contact entry is taken as the default. A null or empty array gives an
            // empty DatosInteresadoImpl.
            if(null != datosContacto && datosContacto.length > 0) {
                return new DatosInteresadoImpl(datosContacto[0], sistema,usuario, idServicio);
            }            
        } catch (TrException e) {
            // A TrException is not printed; it yields the same empty DatosInteresadoImpl as an
            // empty result, so callers cannot tell the two apart.
            return new DatosInteresadoImpl();
        }       
        return new DatosInteresadoImpl();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Timestamp getFechaBaja() {
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO().getFECHABAJA();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentificador() {
        return interesadoDocumento.getINTERESADOEXP().getINTERESADO ().getNUMIDENT();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNombre() {
        return interesadoDocumento.getINTERESADOEXP().getINTERESADO ().getNOMBRE();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSexo() {
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO ().getSEXO();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRazonInteres getRazonInteres() {
        // Reason the party holds in the case, as opposed to getRazonInteresDocumento, which wraps
        // the reason stored on the document link itself.
        return new RazonInteresTrewaImpl(interesadoDocumento.getINTERESADOEXP ().getRAZONINT()
                , sistema, usuario, idServicio);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRazonInteres getRazonInteresDocumento() {
        return new RazonInteresTrewaImpl(interesadoDocumento.getRAZONINT()
                , sistema, usuario, idServicio);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTipoIdentificador() {
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO ().getTIPOIDENT();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReferencia() {
        // The party's primary key object is rendered with toString to give the reference.
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO().getREFINTERESADO().toString();
    }

    @Override
    public IDocumento getDocumento() {
        // The document is looked up once and cached; while the lookup fails or returns null,
        // documento stays null and each later call queries again.
        if(documento == null) {
            String refDocumento = interesadoDocumento.getREFDOCEXP().getPkVal().toString();
            ClausulaWhere cW = new ClausulaWhere();
            // The link's document key is the only filter; no primary key and false are passed as
            // the first two arguments.
            cW.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocumento);
            
            TrDocumentoExpediente[]  documentoEnTrewa = null;
            try {
                documentoEnTrewa = getApiUI().obtenerDocumentosExpediente(null, false, cW, null);
            } catch (TrException e) {
                e.printStackTrace();
                documentoEnTrewa = null;
            }
            if(documentoEnTrewa != null) {
                // Only the first document returned is wrapped.
                documento = new DocumentoTrewa(documentoEnTrewa[0], usuario, sistema, idServicio);                
            }
        }
        return documento;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Timestamp getFechaNacimiento() {
        return interesadoDocumento.getINTERESADOEXP ().getINTERESADO().getFECHANACIM();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCIWA() {
        // Always null; setCIWA ignores its value, so it can never be set through this class.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCIWA(String ciwa) {
        //No es necesario su implementación

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRefContacto(String referencia) {
        //No es necesario su implementacion

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDatosInteresado(IDatosInteresado datosInteresado) {
      //No es necesario su implementacion

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRazonSocial() {
        String razon = "";
        try{
            // getMethod finds only a public getRAZONSOCIAL on the party's runtime class, inherited
            // ones included; when it is missing, NoSuchMethodException is printed and the empty
            // string is returned.
            Method metodo = interesadoDocumento.getINTERESADOEXP().getINTERESADO().getClass().getMethod("getRAZONSOCIAL");
            razon = (String)metodo.invoke(interesadoDocumento.getINTERESADOEXP().getINTERESADO());
        
        }catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        } catch (SecurityException e) {
        	e.printStackTrace();
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        }        
        return razon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTipoIdentificadorEmp() {
        String tipoIdent = "";
        try {
            // Same reflective pattern as getRazonSocial, for the company identifier type.
            Method metodo = interesadoDocumento.getINTERESADOEXP().getINTERESADO().getClass().getMethod("getTIPOIDENTEMPR");
            tipoIdent = (String)metodo.invoke(interesadoDocumento.getINTERESADOEXP().getINTERESADO());
            
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        } catch (SecurityException e) {
        	e.printStackTrace();
        } catch (NoSuchMethodException e) {
			e.printStackTrace();
		}        
        return tipoIdent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentificadorEmp() {
        String numIdent = "";
        
        try {           
            // An empty string here means the getter is missing or failed, while null means it
            // exists and returned null; mostrarInfoDatosInteresado treats both as a private
            // person.
            Method metodo = interesadoDocumento.getINTERESADOEXP().getINTERESADO().getClass().getMethod("getNUMIDENTEMPR");
            numIdent = (String)metodo.invoke(interesadoDocumento.getINTERESADOEXP().getINTERESADO());
            
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        } catch (SecurityException e) {
        	e.printStackTrace();
        } catch (NoSuchMethodException e) {
			e.printStackTrace();
		}        
        return numIdent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String mostrarInfoDatosInteresado() {
        
         StringBuilder strInteresado = new StringBuilder();

         String numIdentificadorEmp = getIdentificadorEmp ();
         // Example: with no company identifier and nombre N, apellidos A1 and A2, identificador I,
         // the label is "N A1 A2 (I)"; with company identifier E and razon social R it is "R (E)".
         if (numIdentificadorEmp!=null && numIdentificadorEmp.equals ("")) {
             strInteresado = new StringBuilder(getNombre()); 
             strInteresado.append(" ");           
             strInteresado.append(getApellido1());           
             strInteresado.append(" ");          
             strInteresado.append(getApellido2());            
             strInteresado.append(" (");           
             strInteresado.append(getIdentificador());
             strInteresado.append(")");
         } else if(numIdentificadorEmp == null) {
             strInteresado = new StringBuilder(getNombre());
             strInteresado.append(" ");           
             strInteresado.append(getApellido1());         
             strInteresado.append(" "); 
             strInteresado.append(getApellido2());          
             strInteresado.append(" ("); 
             strInteresado.append(getIdentificador());
             strInteresado.append(")");
         } else {             
             // Company format: the razon social is read reflectively and followed by the company
             // identifier in parentheses.
             strInteresado = new StringBuilder(getRazonSocial());           
             strInteresado.append(" ("); 
             strInteresado.append(numIdentificadorEmp);            
             strInteresado.append (")");
         }
         
         return strInteresado.toString ();
    }
}
