/*
 * Typed action base adding nothing to PTAbstractAction; subclasses still implement every abstract
 * form hook.
 */
package es.pelvovio.ptwanda.core.actions;

import java.io.Serializable;

/**
* Clase 	PTAbstractTareaAction.java
*/
public abstract class PTAbstractTareaAction<T> extends PTAbstractAction<T> implements Serializable 
{
	private static final long serialVersionUID = 4495408836676586862L;
	

}
