/*
 * Turns the two remote signing calls into SOAP requests. A static block describes both operations
 * once, and the constructor fixes the service and the endpoint. Each public method builds a Call
 * through prepararCall, invokes it with its arguments in declared order and converts the reply to
 * the Java return type. Both calls are built by createCall, so a username, password, timeout, port
 * name or property set on the stub before a call applies to that call.
 */
package es.pelvovio.plataforma.firmaDirecta;

/**
 * Axis 1 client stub for the remote signing port (RPC/encoded SOAP 1.1). A fault whose detail
 * names FirmaRemotaException is raised as that exception; any other fault as the AxisFault.
 */
public class FirmaRemotaWSSoapBindingStub extends org.apache.axis.client.Stub implements es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS {

    /**
     * Namespace of the operation element in each request; the parameter elements use an empty
     * namespace.
     */
    static final java.lang.String NAMESPACE = "http://firmaDirecta.plataforma.pelvovio.es";

    /**
     * Indexed by position: 0 is iniciarFirma and 1 is finalizarFirma. The public methods pick
     * their entry by these indices, so reordering them would send one operation's arguments under
     * the other's description.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // Sized for exactly the two operations that _initOperationDesc1 fills.
        _operations = new org.apache.axis.description.OperationDesc[2];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("iniciarFirma");
        // The parameter order here must match the order of the arguments in the invoke arrays,
        // since the values are bound by position.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "hashDoc"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "certificate"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        // The reply is xsd:string, read from the element iniciarFirmaReturn.
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        oper.setReturnClass(java.lang.String.class);
        oper.setReturnQName(new javax.xml.namespace.QName("", "iniciarFirmaReturn"));
        // RPC style with SOAP encoding; prepararCall sets the matching SOAP 1.1 encoding style on
        // every call.
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("finalizarFirma");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "firma"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "hashDoc"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "hashTransaccion"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "certificado"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        // The reply is xsd:double, mapped to the primitive double and unboxed in finalizarFirma.
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "double"));
        oper.setReturnClass(double.class);
        oper.setReturnQName(new javax.xml.namespace.QName("", "finalizarFirmaReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[1] = oper;
    }

    public FirmaRemotaWSSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // With no Service given, a new default one is created, so the stub can be built without a
        // locator.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
        // The endpoint is only stored here; prepararCall refuses to build a call while it is null.
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Builds a call carrying the stub's endpoint, credentials, timeout, port and properties.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            // Session handling is passed on only when it was set explicitly on the stub; otherwise
            // the Call keeps its own default.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every property set on the stub onto this call.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure while building the call, checked or unchecked, reaches callers as an
            // AxisFault, which is a RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public java.lang.String iniciarFirma(java.lang.String hashDoc, java.lang.String certificate) throws java.rmi.RemoteException, es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException {
        // prepararCall runs outside the try, so a missing endpoint or a failure building the call
        // reaches the caller without passing through convertirFallo.
        org.apache.axis.client.Call _call = prepararCall(_operations[0]);
        try {
            // Arguments in the order declared in _operations[0]: hashDoc, then certificate.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {hashDoc, certificate});
            // A RemoteException returned as the response value is thrown instead of converted.
            if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp;
            }
            // Takes the reply's attachments into the stub before the value is converted.
            extractAttachments(_call);
            return (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_resp, java.lang.String.class);
        } catch (org.apache.axis.AxisFault axisFaultException) {
            // An AxisFault that arrived as the response and was rethrown above is also caught here
            // and mapped.
            throw convertirFallo(axisFaultException);
        }
    }

    public double finalizarFirma(java.lang.String firma, java.lang.String hashDoc, java.lang.String hashTransaccion, java.lang.String certificado) throws java.rmi.RemoteException, es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException {
        org.apache.axis.client.Call _call = prepararCall(_operations[1]);
        try {
            // Arguments in the declared order: firma, hashDoc, hashTransaccion, certificado.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {firma, hashDoc, hashTransaccion, certificado});
            if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp;
            }
            extractAttachments(_call);
            // convert is asked for double.class and yields a Double, which is then unboxed.
            return ((java.lang.Double) org.apache.axis.utils.JavaUtils.convert(_resp, double.class)).doubleValue();
        } catch (org.apache.axis.AxisFault axisFaultException) {
            throw convertirFallo(axisFaultException);
        }
    }

    private org.apache.axis.client.Call prepararCall(org.apache.axis.description.OperationDesc operacion) throws java.rmi.RemoteException {
        // Checked first, so a stub built with a null URL fails with NoEndPointException, a kind of
        // AxisFault, before any call is made.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operacion);
        // A SOAPAction header is sent, but with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation element is named after the operation in NAMESPACE, for example
        // iniciarFirma.
        _call.setOperationName(new javax.xml.namespace.QName(NAMESPACE, operacion.getName()));
        // Headers and attachments set on the stub are added last, once the operation is fixed.
        setRequestHeaders(_call);
        setAttachments(_call);
        return _call;
    }

    /**
     * A fault detail element named FirmaRemotaException marks a fault raised by the service.
     */
    private org.apache.axis.AxisFault convertirFallo(org.apache.axis.AxisFault fallo) {
        // When the fault carries no detail, this is null and the fault is returned unchanged.
        org.w3c.dom.Element[] detalles = fallo.getFaultDetails();
        if (detalles != null) {
            for (int i = 0; i < detalles.length; i++) {
                // Falls back to the node name for elements built without namespace support, where
                // getLocalName gives null.
                java.lang.String nombre = detalles[i].getLocalName() != null ? detalles[i].getLocalName() : detalles[i].getNodeName();
                // endsWith also matches a prefixed node name such as ns1:FirmaRemotaException.
                if (nombre != null && nombre.endsWith("FirmaRemotaException")) {
                    // Only the fault string is kept; the fault code, the detail elements and the
                    // cause are dropped.
                    return new es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException(fallo.getFaultString());
                }
            }
        }
        // Returned as is, so callers still get the original fault code and detail.
        return fallo;
    }

}
