package es.pelvovio.plataforma.procesamientoEspecifico.webservice;

/**
 *  ProcesarEntregaImplServiceCallbackHandler Callback class, Users can extend this class and implement 
 *  their own receiveResult and receiveError methods.
 */
public abstract class ProcesarEntregaImplServiceCallbackHandler{



    /**
     * Opaque value held for subclasses. This class never reads it, and the receive methods below
     * do nothing unless overridden.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the 
     * NonBlocking Web service call is finished and appropriate method
     * of this CallBack is called.
     */
    public ProcesarEntregaImplServiceCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you 
     * do not want to pass any data to the callback methods.
     */
    public ProcesarEntregaImplServiceCallbackHandler() {
        // Goes through setClientData, so a subclass override of that method runs during
        // construction, before the subclass's own fields are initialised.
        setClientData(null);
    }
    /**
     * Get the client data
     */
    public Object getClientData() {
        return clientData;
    }
           

    /**
     * auto generated Axis2 call back method for procesarEntrega method
     * override this method for handling normal response from procesarEntrega operation
     */
    public void receiveResultprocesarEntrega(
         ProcesarEntregaImplServiceStub.ProcesarEntregaResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from procesarEntrega operation
     */
    public void receiveErrorprocesarEntrega(java.lang.Exception e) {
    }
                


    /**
     * Set the client data
     */
    public void setClientData(Object clientData) {
        // Replaces any value passed to the constructor. Null is accepted.
        this.clientData = clientData;
    }


}
