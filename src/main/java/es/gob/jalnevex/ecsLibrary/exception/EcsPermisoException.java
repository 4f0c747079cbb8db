/*
 * Checked exception for operations refused on an object, such as saving over a key already in use.
 * It extends EcsException, so generic handlers also catch it.
 */
package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Excepción lanzada cuando la operación no está permitida sobre el objeto: el key ya existe o hay aplicaciones con permiso.
 */
public class EcsPermisoException extends EcsException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor de la clase.
	 * 
	 * @param mensaje - Mensaje descriptivo del error.
	 */
	public EcsPermisoException(final String mensaje) {
		super(mensaje);
	}

}
