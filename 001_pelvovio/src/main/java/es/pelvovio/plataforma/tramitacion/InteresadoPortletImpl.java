/*
 * Adapts a TrInteresado record of the tramitación engine to IInteresadoPortlet. Constructors
 * either wrap an existing TrInteresado or build a new one from loose values, and every person
 * getter then reads straight from that single instance, which is the state all methods share.
 * Company data (razón social, company identifier type and number) is read and written by
 * reflection on accessors looked up by name; when a lookup or call fails, the stack trace is
 * printed and a fallback value is used. Contact data and the interest reason are kept in fields of
 * this class, not on the TrInteresado.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoPortlet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;

public class InteresadoPortletImpl implements IInteresadoPortlet
{
	/**
	 * Backing record; all getters except the contact data and interest reason read from it, and
	 * getInstanciaEnMotorTramitacion hands out this same reference.
	 */
	private TrInteresado interesado;

	/**
	 * Only setDatosInteresado assigns this, so it stays null until that call; getDatosContacto
	 * returns this same value.
	 */
	private IDatosInteresado datosInteresado;

	/**
	 * Held only in this wrapper; nothing copies it onto the TrInteresado.
	 */
	private String razonInteres;

	/** {@inheritDoc} */
    public IDatosInteresado getDatosContacto() {
        // getDatosContacto and getDatosInteresado return the same object, or both null.
        return getDatosInteresado();
    }

	/**
	 * Builds a fresh TrInteresado from seven person fields; no birth date is set.
	 */
	public InteresadoPortletImpl(final String apellido1, final String apellido2,
			final Timestamp fechaBaja, final String identificador, final String nombre,
			final String sexo, final String tipoIdentificador, final String referenciaInteresado)
	{
		this.interesado = new TrInteresado();
		this.interesado.setAPELLIDO1(apellido1);
		this.interesado.setAPELLIDO2(apellido2);
		this.interesado.setFECHABAJA(fechaBaja);
		this.interesado.setNUMIDENT(identificador);
		this.interesado.setNOMBRE(nombre);
		this.interesado.setSEXO(sexo);
		this.interesado.setTIPOIDENT(tipoIdentificador);
	}

	/**
	 * Sets only name, both surnames and identification number; every other field stays as a new
	 * TrInteresado has it.
	 */
	public InteresadoPortletImpl(final String nombre, final String apellido1,
			final String apellido2, final String numeroIdentificacion)
	{
		this.interesado = new TrInteresado();
		this.interesado.setNOMBRE(nombre);
		this.interesado.setAPELLIDO1(apellido1);
		this.interesado.setAPELLIDO2(apellido2);
		this.interesado.setNUMIDENT(numeroIdentificacion);
	}

	/**
	 * Same as the four-value constructor, plus the birth date.
	 */
	public InteresadoPortletImpl(final String nombre, final String apellido1,
	                             final String apellido2, final String numeroIdentificacion, final Timestamp fechanacim)
	{
	    this.interesado = new TrInteresado();
	    this.interesado.setNOMBRE(nombre);
	    this.interesado.setAPELLIDO1(apellido1);
	    this.interesado.setAPELLIDO2(apellido2);
	    this.interesado.setNUMIDENT(numeroIdentificacion);
	    this.interesado.setFECHANACIM(fechanacim);
	}

	/**
	 * Stores the given instance without copying, so setCIWA and setRefContacto write into the
	 * caller's object, and the caller's later changes show through the getters.
	 */
	public InteresadoPortletImpl(final TrInteresado interesado)
	{
		this.interesado = interesado;
	}

	public InteresadoPortletImpl(final String apellido1, final String apellido2,
                                 final Timestamp fechaBaja, final String identificador,
                                 final String nombre, final String sexo, final String tipoIdentificador,
                                 final String referenciaInteresado, final Timestamp fechaNacimiento)
	{
	  this.interesado = new TrInteresado();
	  // The reference is parsed only when it is neither null nor empty: "123" becomes a TpoPK over
	  // BigDecimal 123, while "12a" makes new BigDecimal throw NumberFormatException and
	  // construction fails.
	  if (referenciaInteresado!=null && !referenciaInteresado.equals("")){
	    final TpoPK id=new TpoPK(new BigDecimal(referenciaInteresado));
	    interesado.setREFINTERESADO(id)   ;
	  }
	  this.interesado.setAPELLIDO1(apellido1);
	  this.interesado.setAPELLIDO2(apellido2);
	  this.interesado.setFECHABAJA(fechaBaja);
	  this.interesado.setNUMIDENT(identificador);
	  this.interesado.setNOMBRE(nombre);
	  this.interesado.setSEXO(sexo);
	  this.interesado.setTIPOIDENT(tipoIdentificador);
	  this.interesado.setFECHANACIM(fechaNacimiento);
	}

    public InteresadoPortletImpl(final String apellido1, final String apellido2,
                                 final Timestamp fechaBaja, final String identificador,
                                 final String nombre, final String sexo, final String tipoIdentificador,
                                 final String referenciaInteresado, final Timestamp fechaNacimiento,
                                 final String identificadorEmp, final String tipoIdentificadorEmp,
                                 final String razonSocial)
    {
      this.interesado = new TrInteresado();
	  // Same guard as the previous constructor: null or "" leaves REFINTERESADO unset.
	  if (referenciaInteresado!=null && !referenciaInteresado.equals("")){
	    final TpoPK id=new TpoPK(new BigDecimal(referenciaInteresado));
	    interesado.setREFINTERESADO(id)   ;
	  }
      this.interesado.setAPELLIDO1(apellido1);
      this.interesado.setAPELLIDO2(apellido2);
      this.interesado.setFECHABAJA(fechaBaja);
      this.interesado.setNUMIDENT(identificador);
      this.interesado.setNOMBRE(nombre);
      this.interesado.setSEXO(sexo);
      this.interesado.setTIPOIDENT(tipoIdentificador);
      this.interesado.setFECHANACIM(fechaNacimiento);
      // The three company setters are resolved by name at runtime and called in the order razón
      // social, identifier type, identifier number. The first lookup or call that fails prints its
      // stack trace and skips the setters after it: for example, without setRAZONSOCIAL none of
      // the three values is stored. The object is still returned, with the person fields already
      // set.
      try{
    	  Method metodo=interesado.getClass().getMethod("setRAZONSOCIAL", new Class[] {String.class});
    	  metodo.invoke(interesado, new Object[]{razonSocial});
    	  metodo=interesado.getClass().getMethod("setTIPOIDENTEMPR", new Class[] {String.class});
    	  metodo.invoke(interesado, new Object[]{tipoIdentificadorEmp});
    	  metodo=interesado.getClass().getMethod("setNUMIDENTEMPR", new Class[] {String.class});
    	  metodo.invoke(interesado, new Object[]{identificadorEmp});
      }catch(IllegalArgumentException e){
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
    }

	/**
	 * Returns the backing TrInteresado itself, so changes the caller makes to it are seen by this
	 * wrapper.
	 */
	public Object getInstanciaEnMotorTramitacion()
	{
		return this.interesado;
	}

	public String getApellido1()
	{
		return this.interesado.getAPELLIDO1();
	}

	public String getApellido2()
	{
		return this.interesado.getAPELLIDO2();
	}

	public Timestamp getFechaBaja()
	{
		return this.interesado.getFECHABAJA();
	}

	public String getIdentificador()
	{
		return this.interesado.getNUMIDENT();
	}

	public String getNombre()
	{
		return this.interesado.getNOMBRE();
	}

	public String getSexo()
	{
		return this.interesado.getSEXO();
	}

	public String getTipoIdentificador()
	{
		return this.interesado.getTIPOIDENT();
	}

	public String getReferencia()
	{
		// Null when no reference key is set; otherwise the key's own toString.
		if (this.interesado.getREFINTERESADO() != null)
			return this.interesado.getREFINTERESADO().toString();
		else
			return null;
	}

	public IDatosInteresado getDatosInteresado() {
		return datosInteresado;
	}

	/** {@inheritDoc} */
	public void setDatosInteresado(IDatosInteresado datosInteresado) {
		this.datosInteresado = datosInteresado;
	}

  /** {@inheritDoc} */
public Timestamp getFechaNacimiento()
  {
    return this.interesado.getFECHANACIM();
  }

  /** {@inheritDoc} */
  public String getCIWA()
  {
    return this.interesado.getCIWA();
  }

  /** {@inheritDoc} */
  public void setCIWA(final String ciwa)
  {
    this.interesado.setCIWA(ciwa);
  }

  /** {@inheritDoc} */
  public void setRefContacto(final String referencia)
  {
	// Null clears the contact reference. Any other value must parse as a BigDecimal, so "" or
	// "abc" throws NumberFormatException; the constructors instead skip an empty reference.
	if(referencia==null){
		this.interesado.setREFDATOCONT(null);
	}else{
		this.interesado.setREFDATOCONT( new TpoPK(new BigDecimal(referencia)) );
	}
}

  /** {@inheritDoc} */
  public String getRazonSocial()
  {
	  // The result is "" whenever the reflective lookup or call fails; a null returned by
	  // getRAZONSOCIAL itself is passed through as null.
	  String razon="";
	  try{
		  final Method metodo=interesado.getClass().getMethod("getRAZONSOCIAL", (Class[])null);
		  razon=(String)metodo.invoke(interesado, (Object[])null);
    }catch(IllegalArgumentException e){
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

  /** {@inheritDoc} */
  public String getTipoIdentificadorEmp()
  {
	  // Same reflective pattern as getRazonSocial: "" on failure, otherwise the getter's own
	  // value, which may be null.
	  String tipoIdent="";
	  try{
		  final Method metodo=interesado.getClass().getMethod("getTIPOIDENTEMPR", (Class[])null);
		  tipoIdent=(String)metodo.invoke(interesado, (Object[])null);
    }catch(IllegalArgumentException e){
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

  /** {@inheritDoc} */
  public String getIdentificadorEmp()
  {
	  // The result chooses the format in mostrarInfoDatosInteresado, where the "" returned after a
	  // failed lookup counts as having no company.
	  String numIdent="";
	  try{
		  final Method metodo=interesado.getClass().getMethod("getNUMIDENTEMPR", (Class[])null);
		  numIdent=(String)metodo.invoke(interesado,(Object[])null);
    }catch(IllegalArgumentException e){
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

	/** {@inheritDoc}  */
	public String mostrarInfoDatosInteresado(){
		StringBuilder strInteresado;

		final String numIdentificadorEmp = this.getIdentificadorEmp();

		// An empty or null company identifier gives the person format, e.g. "Ana Ruiz Gil (X1)". A
		// null surname is appended as "null", and a null name makes the StringBuilder constructor
		// throw NullPointerException.
		if(numIdentificadorEmp != null && numIdentificadorEmp.equals("")){
			strInteresado = new StringBuilder(this.getNombre());
	  		strInteresado.append(" ");
  			strInteresado.append(this.getApellido1());
  			strInteresado.append(" ");
  			strInteresado.append(this.getApellido2());
  			strInteresado.append(" (");
  			strInteresado.append(this.getIdentificador());
  			strInteresado.append(")");
  		}else if(numIdentificadorEmp == null){
  			strInteresado = new StringBuilder(this.getNombre());
	  		strInteresado.append(" ");
  			strInteresado.append(this.getApellido1());
  			strInteresado.append(" ");
  			strInteresado.append(this.getApellido2());
  			strInteresado.append(" (");
  			strInteresado.append(this.getIdentificador());
  			strInteresado.append(")");
  		}else{
  			// A non-empty company identifier gives the company format: razón social "Foo SL" with
  			// identifier "B1" yields "Foo SL (B1)", and the person's name is not shown. A null
  			// razón social makes the StringBuilder constructor throw NullPointerException.
  			strInteresado = new StringBuilder(this.getRazonSocial());
  			strInteresado.append(" (");
  			strInteresado.append(numIdentificadorEmp);
  			strInteresado.append(")");
  		}

  		return strInteresado.toString();
	}

	/** {@inheritDoc} */
	public String getRazonInteres() {
		return razonInteres;
	}

	/** {@inheritDoc} */
	public void setRazonInteres(final String razonInteres) {
		this.razonInteres = razonInteres;
	}
}
