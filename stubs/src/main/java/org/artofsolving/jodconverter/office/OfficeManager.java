// Stand-in for the JODConverter 3 office manager, as a JODConverter 4 office manager.
package org.artofsolving.jodconverter.office;

/**
 * Servicio de oficina (LibreOffice) que hace las conversiones.
 */
public interface OfficeManager extends org.jodconverter.core.office.OfficeManager {
}
