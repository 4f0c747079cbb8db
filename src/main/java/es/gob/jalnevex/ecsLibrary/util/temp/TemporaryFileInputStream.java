/*
 * Reads a temporary file and deletes it on close, so the file lives exactly as long as the caller
 * keeps the stream open.
 */
package es.gob.jalnevex.ecsLibrary.util.temp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Flujo de lectura de un fichero temporal que borra el fichero al cerrarse.
 */
public class TemporaryFileInputStream extends FileInputStream {

	/** Fichero temporal leído. */
	private final File file;

	/**
	 * Constructor de la clase.
	 * 
	 * @param file - Fichero temporal a leer.
	 * @throws FileNotFoundException
	 */
	public TemporaryFileInputStream(final File file) throws FileNotFoundException {
		super(file);
		this.file = file;
	}

	/**
	 * Cierra el flujo y borra el fichero temporal.
	 */
	@Override
	public void close() throws IOException {
		// The delete sits in finally so the file is removed even if closing fails. deleteIfExists
		// makes a second close harmless.
		try {
			super.close();
		} finally {
			Files.deleteIfExists(file.toPath());
		}
	}

}
