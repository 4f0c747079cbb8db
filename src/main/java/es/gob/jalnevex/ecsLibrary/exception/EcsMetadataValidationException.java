/*
 * Checked exception for invalid metadata, thrown by the converters before any metadata is built.
 * As a subclass of EcsException, a handler for that type also catches it.
 */
package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Excepción lanzada cuando los metadatos de un objeto no son válidos.
 */
public class EcsMetadataValidationException extends EcsException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor de la clase.
	 * 
	 * @param mensaje - Mensaje descriptivo del error.
	 */
	public EcsMetadataValidationException(final String mensaje) {
		super(mensaje);
	}

}
