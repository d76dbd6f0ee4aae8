// Stand-in for the JODConverter 3 document converter, handing on to the JODConverter 4 local converter (the
// output format follows from the output file's extension).
package org.artofsolving.jodconverter;

import java.io.File;

import org.artofsolving.jodconverter.office.OfficeException;
import org.artofsolving.jodconverter.office.OfficeManager;
import org.jodconverter.local.LocalConverter;

/**
 * Conversor de documentos con el servicio de oficina.
 */
public class OfficeDocumentConverter {

	private final LocalConverter converter;

	public OfficeDocumentConverter(OfficeManager officeManager) {
		converter = LocalConverter.make(officeManager);
	}

	public void convert(File inputFile, File outputFile) throws OfficeException {
		try {
			converter.convert(inputFile).to(outputFile).execute();
		} catch (org.jodconverter.core.office.OfficeException e) {
			throw new OfficeException("No se ha podido convertir " + inputFile.getName(), e);
		}
	}
}
