/*
 * Checked base exception for every library error, so callers can catch all of them with one
 * clause.
 */
package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Excepción base de la librería ECS.
 */
public class EcsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor de la clase.
	 * 
	 * @param mensaje - Mensaje descriptivo del error.
	 */
	public EcsException(final String mensaje) {
		super(mensaje);
	}

}
