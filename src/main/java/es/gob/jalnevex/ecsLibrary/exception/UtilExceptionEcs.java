/*
 * Builds EcsException instances with a uniform message format. One form tags a plain message with
 * the dir3. The other turns an HTTP status from the ECS into a readable cause, followed by the
 * location and the original message. It returns the exception rather than throwing it, so callers
 * must write throw themselves.
 */
package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Clase para unificar la creación de los mensajes de las excepciones de la ECS.
 */
public class UtilExceptionEcs {

	/** Código HTTP de objeto no encontrado. */
	private static final int NOT_FOUND = 404;

	/** Código HTTP de acceso denegado. */
	private static final int FORBIDDEN = 403;

	/**
	 * Constructor de la clase.
	 */
	private UtilExceptionEcs() {

	}

	/**
	 * Metodo que crea la excepción con el dir3 de la unidad gestora y el mensaje.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @param mensaje - Mensaje descriptivo del error.
	 * @return la excepción con el mensaje formado.
	 */
	public static EcsException parseaMensaje(final String dir3, final String mensaje) {
		// Example: dir3 "E1" and message "x" give "[dir3: E1] x".
		return new EcsException("[dir3: " + dir3 + "] " + mensaje);
	}

	/**
	 * Metodo que crea la excepción a partir del error devuelto por la ECS, según su código HTTP.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @param bucket - Bucket donde se busca el objeto.
	 * @param key - Key del objeto.
	 * @param statusCode - Código HTTP devuelto por la ECS.
	 * @param mensaje - Mensaje devuelto por la ECS.
	 * @return la excepción con el mensaje formado.
	 */
	public static EcsException parseaMensaje(final String dir3, final String bucket, final String key,
			final int statusCode, final String mensaje) {
		final String causa;
		// Only 404 and 403 get a specific cause. Any other code, such as 500, falls through to the
		// generic one.
		if (statusCode == NOT_FOUND) {
			causa = "El objeto no existe";
		} else if (statusCode == FORBIDDEN) {
			causa = "Acceso denegado al objeto";
		} else {
			causa = "Error al acceder al objeto";
		}
		// Example: ("E1", "ecs", "a.pdf", 404, "NoSuchKey") gives "El objeto no existe [dir3: E1,
		// bucket: ecs, key: a.pdf, código: 404]: NoSuchKey".
		return new EcsException(causa + " [dir3: " + dir3 + ", bucket: " + bucket + ", key: " + key
				+ ", código: " + statusCode + "]: " + mensaje);
	}

}
