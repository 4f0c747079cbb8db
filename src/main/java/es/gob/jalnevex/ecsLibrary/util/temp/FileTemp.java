/*
 * Creates empty temporary files whose names keep the last segment of an object key, so the file
 * extension survives.
 */
package es.gob.jalnevex.ecsLibrary.util.temp;

import java.io.File;
import java.io.IOException;

/**
 * Clase para crear los ficheros temporales donde se copia el contenido de los objetos de la ECS.
 */
public class FileTemp {

	/** Prefijo de los ficheros temporales. */
	private static final String PREFIJO = "ecs";

	/**
	 * Constructor de la clase.
	 */
	private FileTemp() {

	}

	/**
	 * Metodo que crea un fichero temporal vacío cuyo nombre termina con el último segmento de la key.
	 * 
	 * @param key - Key del objeto, puede contener el dir3 y carpetas separadas por "/".
	 * @return el fichero temporal creado.
	 * @throws IOException
	 */
	public static File createTemFileECS(final String key) throws IOException {
		// Example: "D1/sub/a.pdf" gives the suffix "-a.pdf". A key without a slash has lastIndexOf
		// -1, so the whole key is used. A null key throws NullPointerException. The prefix meets
		// the three-character minimum of File.createTempFile.
		return File.createTempFile(PREFIJO, "-" + key.substring(key.lastIndexOf('/') + 1));
	}

}
