/*
 * Plain holder of an object's key and its reading applications. MetadataConverter turns it into S3
 * user metadata and back.
 */
package es.gob.jalnevex.ecsLibrary.ecsMetadatos;

import java.util.List;

/**
 * Metadatos básicos de un objeto almacenado en la ECS.
 */
public class EcsMetadato {

	/** Key del objeto dentro del dir3 de la unidad gestora. */
	private String key;

	/** Aplicaciones con permiso de lectura sobre el objeto. */
	private List<String> listadoApp;

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	/**
	 * Returns the stored list itself, so a caller's changes affect this object. It is null until
	 * set.
	 */
	public List<String> getListadoApp() {
		return listadoApp;
	}

	public void setListadoApp(final List<String> listadoApp) {
		this.listadoApp = listadoApp;
	}

}
