/*
 * Holds the two totals of a dir3 size query: the object count and the summed size in bytes. Both
 * default to zero.
 */
package es.gob.jalnevex.ecsLibrary.ecsSearch;

/**
 * Resultado de la búsqueda del espacio que ocupa un dir3 en la ECS.
 */
public class EcsSearch {

	/** Número total de objetos. */
	private long totalObject;

	/** Tamaño total de los objetos en bytes. */
	private long totalTamanioObject;

	public long getTotalObject() {
		return totalObject;
	}

	public void setTotalObject(final long totalObject) {
		this.totalObject = totalObject;
	}

	/**
	 * Example from the tests: objects of 3 and 5 bytes give 8.
	 */
	public long getTotalTamanioObject() {
		return totalTamanioObject;
	}

	public void setTotalTamanioObject(final long totalTamanioObject) {
		this.totalTamanioObject = totalTamanioObject;
	}

}
