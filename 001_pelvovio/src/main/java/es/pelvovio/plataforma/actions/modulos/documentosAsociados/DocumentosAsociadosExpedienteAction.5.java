package es.pelvovio.plataforma.actions.modulos.documentosAsociados;
import es.pelvovio.plataforma.VOFirmantes;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.inicio.Afirma.FirmaDSSClient;
import es.pelvovio.plataforma.inicio.Afirma.IntegracionAfirma;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.xml.rpc.ServiceException;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import pfirma.client.PfServicioWS;
import pfirma.client.PfServicioWSServiceLocator;
import pfirma.ws.DocumentoWS;
import pfirma.ws.EntregaWS;
import pfirma.ws.firmaremota.FirmaRemotaWS;
import pfirma.ws.firmaremota.FirmaRemotaWSServiceLocator;

public class DocumentosAsociadosExpedienteAction extends ConfigurableAction
    implements SessionAware, RequestAware, ServletResponseAware
{
     private IExpediente expediente;
     private String refdoc;
     private String urlPfirma;
     private String nombreDocumento;
     private List<VOFirmantes> firmantes;
     private String usuario;
     private String tipoDocumento;
     private String idTransaccion;
     private String hashDoc;

     private String certificado64;
     private String firma64;

     private ILogService logService;

     private IDocumentacionService docService;

     private IGestionInteresadosService gestionInteresados;

     private IGestionFirmaService gestionFirmaService;

     private Map session;

     private String errorFirmar;

     private boolean errorFirmarOrganismo;

     private String mensajeErrorFirmaRemota;

     private String errorTypeMiniApplet;

     private String errorMessageMiniApplet;

     public String firmarDocumentoAFirma()
     {
          UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
          ISistema sist=(ISistema)session.get("definicionSistema");
          IExpediente expediente = webuser.getExpediente();
          String result = "success";
          PfServicioWS servicio = null;
          try
          {
            this.configurarServicio(webuser, this.gestionFirmaService);
            FirmaDSSClient firmaDSS = new FirmaDSSClient();
            String nifResponsable = firmaDSS.dssAfirmaVerifyCertificate(certificado64,sist);
            if (nifResponsable != null){
               if(nifResponsable != null && webuser.getUsuario().getIdentificador().equals(nifResponsable)){
                    try
                    {
                         IDocumento doc = docService.obtenerDocumento(getRefdoc());
                         String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sist.getId().toString(),
                                   expediente.getProcedimientoPT().getId().toString(), true);
                         String idAplicacion = Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(),
                                   expediente.getProcedimientoPT().getId().toString(), true);
                         String urlFirmaRemota = Resources.getPropiedad("URL_FIRMA_REMOTA", sist.getId().toString(),
                                   expediente.getProcedimientoPT().getId().toString(), true);

                         if (!urlPfirma.equals("VALOR_NO_ENCONTRADO: URL_PORTA_FIRMA") &&
                                   !idAplicacion.equals("VALOR_NO_ENCONTRADO: ID_APLICACION_PORTA_FIRMA"))
                         {
                              PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
                              servicio = locator.getPfServicioWS(new URL(urlPfirma));

                              DocumentoWS[] documentos = servicio.consultarDocumentosPeticion(idTransaccion);
                              double idTransaccionPfirma = 0;
                              // Se intenta primero el servicio de firma directa y, si falla, el de Port@firmas
                              try{
                                   es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSServiceLocator firmaRemota = new es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSServiceLocator();
                                   es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS firma = firmaRemota.getFirmaRemotaWS(new URL(urlFirmaRemota));
                                   idTransaccionPfirma = firma.finalizarFirma(documentos[0].getCHASH(), "SHA1", firma64, webuser.getUsuario().getIdentificador());
                              }
                              catch(RemoteException e){
                                   FirmaRemotaWSServiceLocator firmaRemota = new FirmaRemotaWSServiceLocator();
                                   FirmaRemotaWS firma = firmaRemota.getFirmaRemotaWS(new URL(urlFirmaRemota));
                                   idTransaccionPfirma = firma.finalizarFirma(documentos[0].getCHASH(), firma64, webuser.getUsuario().getIdentificador());
                              }
                              if (idTransaccionPfirma != 0){
                                   String codPuestoTrab = webuser.getCodPuestoTrabajo();
                                   String refUniOrg =  webuser.getIdUnidadOrganica();

                                   this.configurarServicio(webuser, this.gestionFirmaService);
                                   String idComponente = gestionFirmaService.obtenerIdComponenteFirmaDocumentos(webuser.getSistema().getIdTrewa());
                                   gestionFirmaService.firmarDocumento(doc.getRefDocumento(), codPuestoTrab, refUniOrg,webuser.getNombreUsuario());
                                   this.configurarServicio(webuser, this.docService);
                                   docService.modificarEstadoDocumento(doc, "E", webuser.getUsuario());
                                   this.configurarServicio(webuser, this.gestionFirmaService);
                                   gestionFirmaService.modificarHashDocumento(doc.getRefDocumento(),documentos[0].getCHASH());

                                   EntregaWS[] entregasRealizadas = servicio.consultarEntregasPeticion(idTransaccion);
                                   byte[] pkcs7 = servicio.descargarPKCS7(documentos[0].getCHASH(), entregasRealizadas[0].getCTRANSACTIONID());
                                   gestionFirmaService.insertarFirmaDigitalDocumento(idComponente,doc.getRefDocumento(), webuser
                                           .getUsuario().getCodUsuario(), refUniOrg, codPuestoTrab,
                                           entregasRealizadas[0].getCTRANSACTIONID(), pkcs7, entregasRealizadas[0]
                                                     .getDOCCHASH());
                                   docService.modificarEstadoDocumento(doc, "F", webuser.getUsuario());
                              }
                              else{
                                   mensajeErrorFirmaRemota = "Se ha producido un error al finalizar la firma remota de la petici\u00ef\u00bf\u00bdn en Port@firmas.";
                                   result = "error";
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         }
                         else
                         {
                              mensajeErrorFirmaRemota = "Es necesario configurar los par\u00e1metros URL_PORTA_FIRMA y ID_APLICACION_PORTA_FIRMA en la tabla CONFIG.";
                              result = "error";
                         }
                    }
                    catch (ArchitectureException e)
                    {
                         mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00ef\u00bf\u00bdn del documento a firmar.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
                    catch (MalformedURLException e)
                    {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
                    catch (ServiceException e)
                    {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
                    catch (RemoteException e)
                    {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    } catch (BusinessException e) {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00ef\u00bf\u00bdn del documento a firmar.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
               }
               else {
                    mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del certificado.";
                    result = "error";
               }
            }
            else {
               mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del certificado.";
               result = "error";
            }
          }
          catch(BusinessException ex){
               ex.printStackTrace();
               mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del certificado.";
               result = "error";
          }
          return result;
     }

   public String firmarDocumentoAFirmaCancelada() {

        String result = "success";
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist=(ISistema)session.get("definicionSistema");
        IExpediente expediente = webuser.getExpediente();
        String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sist.getId().toString(),
                expediente.getProcedimientoPT().getId().toString(), true);

        mensajeErrorFirmaRemota = "Se ha cancelado la firma digital del documento.";
        try {
            PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
            PfServicioWS servicio = locator.getPfServicioWS(new URL(urlPfirma));

            servicio.eliminarPeticion(idTransaccion);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (errorTypeMiniApplet != null && !errorTypeMiniApplet.equals(""))
        {
             if (errorTypeMiniApplet
                       .contains("ApplicationNotFoundException"))
             {
                  errorMessageMiniApplet = "application";
             }
             else if (errorTypeMiniApplet
                       .contains("AOCancelledOperationException"))
             {
                  errorMessageMiniApplet = "cancelled";
             }
             else if (errorTypeMiniApplet
                       .contains("AOCertificatesNotFoundException"))
             {
                  errorMessageMiniApplet = "certificate";
             }
             else errorMessageMiniApplet = "other";
             setRefdoc(this.refdoc);
             setErrorTypeMiniApplet("error");
             result = "recarga";
             iniciarFirmaSinPortaFirmas();
        }
        return result;
    }

     public String iniciarCompulsa()
     {
          UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
          String salida = "success";
          configurarServicio(webuser, this.gestionFirmaService);
          if (refdoc != null)
          {
               try
               {
                    usuario = webuser.getNombreLargo();
                    ITipoDocumento tipoDoc = obtenerTipoDocumento(getRefdoc(), webuser.getExpediente(),
                              false);
                    String refUniOrg = "";
                    List<IFirmante> firmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(tipoDoc
                              .getRefTipoDoc());
                    if (!firmantes.isEmpty())
                    {
                         for (IFirmante firm : firmantes)
                         {
                              if (firm.getEntidad().getRefOrganismo().equals(
                                        webuser.getIdUnidadOrganica())
                                        && firm.getPuestoTrabajo().equals(
                                                  webuser.getCodPuestoTrabajo()))
                              {
                                   refUniOrg = firm.getEntidad().getRefOrganismo();
                              }
                         }
                         if ("".equals(refUniOrg))
                         {
                              errorFirmarOrganismo = true;
                              this.eliminarDocumentoEscaneado(this.refdoc);
                              return "error";
                         }
                         tipoDocumento = tipoDoc.getDescripcion();
                         IDocumento doc = this.docService.obtenerDocumento(getRefdoc());
                         nombreDocumento = doc.getNombreFichero();
                         if ("application/pdf"
                                   .equals(doc.getTipoMime()))
                         {
                              hashDoc = IntegracionAfirma.obtenerHashDocumento(doc,
                                        "SHA-256");
                              if(hashDoc==null){
                                   this.eliminarDocumentoEscaneado(this.refdoc);
                                   salida = "error";
                              }
                         }
                         else
                         {
                              this.eliminarDocumentoEscaneado(this.refdoc);
                              salida = "error";
                         }
                    }
                    else
                    {
                         errorFirmar="true";
                         this.eliminarDocumentoEscaneado(this.refdoc);
                         return "error";
                    }
               }
               catch (ArchitectureException e)
               {
                    this.eliminarDocumentoEscaneado(this.refdoc);
                    e.printStackTrace();
                    salida = "error";
               }
               catch (BusinessException e)
               {
                    this.eliminarDocumentoEscaneado(this.refdoc);
                    e.printStackTrace();
                    salida = "error";
               }

          }
          return salida;
     }

     private String eliminarDocumentoEscaneado(final String refDocEscaner)
     {
          final UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
          this.configurarServicio(webuser, this.docService);
          try
          {
               if ((refDocEscaner != null) && (!"".equals(refDocEscaner)))
               {
                    final IDocumento doc = this.docService.obtenerDocumento(refDocEscaner);
                    this.docService.modificarEstadoDocumento(doc, "R", webuser
                              .getUsuario());
                    this.docService.eliminarDocumento(refDocEscaner, webuser.getUsuario());
               }
          }
          catch (final BusinessException e)
          {
               e.printStackTrace();
          }
          catch (final ArchitectureException e)
          {
               e.printStackTrace();
          }

          return "success";
     }

     public String compulsarDocumento()
     {
          UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
          ISistema sistema=(ISistema)session.get("definicionSistema");
          String result = "success";
          String estadoDocInicial="";
          errorFirmar="";
          configurarServicio(webuser, this.gestionFirmaService);

          FirmaDSSClient firmaDSS = new FirmaDSSClient();
          try {
               String nifResponsable = firmaDSS.dssAfirmaVerifyCertificate(certificado64,sistema);
               if (nifResponsable != null){
                    if(webuser.getUsuario().getIdentificador().equals(nifResponsable)){
                         Object[] resultado = firmaDSS.dssAfirmaUpgrade(hashDoc,firma64,sistema);
                         if(resultado != null){
                              Date fechaFirma = (Date)resultado[0];
                              String idTransaccion = (String)resultado[1];
                              byte[] firma = (byte[])(byte[])resultado[2];

                              if (refdoc != null){
                                   IDocumento doc = null;
                                   try {
                                        doc = this.docService.obtenerDocumento(getRefdoc());
                                        doc.setCodigoHash(this.hashDoc);
                                        estadoDocInicial = doc.getEstado();
                                        this.docService.modificarEstadoDocumento(doc, "E", webuser.getUsuario());
                                        String codPuestoTrab = webuser.getCodPuestoTrabajo();
                                        String refUniOrg =  webuser.getIdUnidadOrganica();
                                        try {
                                             this.gestionFirmaService.firmarDocumento(doc.getRefDocumento(), codPuestoTrab, refUniOrg,
                                                       webuser.getNombreUsuario(), null);
                                             String idComponente = gestionFirmaService.obtenerIdComponenteFirmaDocumentos(webuser.getSistema().getIdTrewa());
                                             gestionFirmaService.insertarFirmaDigitalDocumento(idComponente,doc.getRefDocumento(), webuser
                                                  .getUsuario().getCodUsuario(), refUniOrg, codPuestoTrab, idTransaccion, firma, null);
                                             docService.modificarEstadoDocumento(doc, "F", webuser.getUsuario());
                                             docService.modificarEstadoElaboracionDoc(doc);
                                        } catch (BusinessException e) {
                                             e.printStackTrace();
                                             try {
                                                  docService.modificarEstadoDocumento(doc, estadoDocInicial, webuser.getUsuario());
                                             } catch (BusinessException e1) {
                                                  e1.printStackTrace();
                                             }
                                             result = "error";
                                             errorFirmar="true";
                                        }
                                   } catch (ArchitectureException e1) {
                                        e1.printStackTrace();
                                        try {
                                             docService.modificarEstadoDocumento(doc, estadoDocInicial, webuser.getUsuario());
                                        }
                                        catch (BusinessException e) {
                                             e.printStackTrace();
                                        }
                                        result = "error";
                                   } catch (BusinessException e) {
                                        e.printStackTrace();
                                        try {
                                             docService.modificarEstadoDocumento(doc, estadoDocInicial, webuser.getUsuario());
                                        }
                                        catch (BusinessException e1) {
                                             e1.printStackTrace();
                                        }
                                        result = "error";
                                   }
                              }
                         }
                         else{
                              logService.crearLog(result, false, 4);
                              result = "error";
                         }
                    }
                    else{
                         logService.crearLog(result, false, 4);
                         result = "error";
                    }
               }
               else {
                    logService.crearLog(result, false, 4);
                    result = "error";
               }
          } catch (BusinessException ex) {
               ex.printStackTrace();
               result = "error";
          }

          return result;
     }

   public String cancelarCompulsa() {

        String result = "success";

        if (errorTypeMiniApplet != null && !errorTypeMiniApplet.equals("")) {
            if (errorTypeMiniApplet
                    .contains("ApplicationNotFoundException")) {
                errorMessageMiniApplet = "application";
            } else if (errorTypeMiniApplet
                    .contains("AOCancelledOperationException")) {
                errorMessageMiniApplet = "cancelled";
            } else if (errorTypeMiniApplet
                    .contains("AOCertificatesNotFoundException")) {
                errorMessageMiniApplet = "certificate";
            } else {
                errorMessageMiniApplet = "other";
            }

            this.setRefdoc(this.refdoc);

            this.setErrorTypeMiniApplet("error");

            result = "recarga";

            iniciarCompulsa();

        }
        return result;
    }

   public List<IInteresadoExpediente> getInteresados()
    {
        List<IInteresadoExpediente> interesados = new ArrayList<IInteresadoExpediente>();
        try
        {
            UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
            this.configurarServicio(webuser, this.gestionInteresados);
            IExpediente expediente = webuser.getExpediente();
            interesados = gestionInteresados.obtenerInteresadosExpediente(expediente, null, null);
            List<IInteresadoDocumento> interesadosDocu = this.getInteresadosDocumento();

            // Se excluyen los interesados ya asociados al documento
            if (null != interesadosDocu && interesadosDocu.size() > 0) {
                List<IInteresadoExpediente> interesadosAux = new ArrayList<IInteresadoExpediente>();

                for (int i = 0; i < interesados.size(); i++) {
                    IInteresadoExpediente interesado = interesados.get(i);
                    String dni = interesado.getIdentificador();
                    boolean encontrado = false;
                    for (IInteresadoDocumento interesadoAsociado : interesadosDocu) {
                        if (interesadoAsociado.getIdentificador().equals(dni)) {
                            encontrado = true;
                        }

                    }
                    if (!encontrado) {
                        interesadosAux.add(interesado);
                    }

                }
                interesados = interesadosAux;
            }

            if (interesados.size() == 0) {
                List<IInteresadoExpediente> listaIntNulo = null;
                interesados = listaIntNulo;
            }

            return interesados;

        }
        catch (BusinessException e)
        {
            return interesados;
        }
    }

}
