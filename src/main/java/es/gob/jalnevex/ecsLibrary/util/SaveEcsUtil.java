package es.gob.jalnevex.ecsLibrary.util;

import es.gob.jalnevex.ecsLibrary.exception.EcsException;

import org.apache.commons.lang.StringUtils;

/**
 * Clase para unificar metodos comunes al a hora de guardar el objeto.
 */
public class SaveEcsUtil {
	
	/** Constante para definir el caracter separador entre dir3 y key. */
	private static final String SEPARADOR = "/";

	/**
	 * Constructor de la clase.
	 */
	private SaveEcsUtil() {

	}
	
	/**
	 * Metodo para crear la key del objeto una vez guardado en la ECS. Tiene en cuenta si lleva dir3 o no.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @param key - Key para distinguir al objeto respecto al resto de objetos almacenados en la cuenta de la unidad gestora.
	 * @param requiredDir3 - Flag para indicar si el dir3 es obligatorio.
	 * @return la key del objeto mas el dir3 de la unidad gestora, solo en caso de que el dir3 no esté vacío.
	 * @throws EcsException 
	 */
	public static String createKeySaveECS(String dir3, String key, boolean requiredDir3) throws EcsException {
		// An empty dir3 is rejected only when requiredDir3 is set. Otherwise the key is returned
		// alone, e.g. ("", "a.pdf") gives "a.pdf" and ("E1", "a.pdf") gives "E1/a.pdf".
		if (StringUtils.isEmpty(dir3) && requiredDir3) {
			throw new EcsException("El dir3 no puede estar vacío ni ser nulo.");
		}
		
		return StringUtils.isEmpty(dir3) ? key : dir3 + SEPARADOR + key;

	}

	
	/**
	 * Metodo para quitar el dir3 de la key del objeto, en caso de existir.
	 * 
	 * @param key - Key para distinguir al objeto respecto al resto de objetos almacenados en la cuenta de la unidad gestora. Podemos tener el dir3 o no.
	 * @return la key del objeto sin el primer segmento de la ruta.
	 */
	public static String deleteDir3FromKey(String key) {
		
		// Splitting drops trailing empty parts, so "E1/" is returned unchanged. "E1/a/b.pdf"
		// becomes "a/b.pdf", and "b.pdf" has no segment to remove.
		String[] keysSplit = key.split(SEPARADOR);

		if (keysSplit.length >= 2) {
			return StringUtils.removeStart(key, keysSplit[0] + SEPARADOR);
		}
		
		return key;

	}
	
	/**
	 * Metodo para unificar el dir3 de forma que concuerde con el estándar para realizar las búsqueda.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @return El dir3 con un "/" siempre al final.
	 * @throws EcsException
	 */
	public static String formaDir3Search(String dir3) throws EcsException {
		if (StringUtils.isEmpty(dir3)) {
			throw new EcsException("El dir3 no puede estar vacío ni ser nulo.");
		}
		
		// The trailing separator keeps a prefix search for "E1" from also matching keys under
		// "E12/".
		return dir3 + SEPARADOR;

	}

}
