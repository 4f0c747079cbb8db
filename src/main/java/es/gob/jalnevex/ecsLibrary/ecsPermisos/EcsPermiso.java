/*
 * Plain holder pairing an object key with the applications allowed to read it. It has the same
 * fields as EcsMetadato but is a separate type, not a subclass.
 */
package es.gob.jalnevex.ecsLibrary.ecsPermisos;

import java.util.List;

/**
 * Permiso de un objeto de la ECS: las aplicaciones con permiso de lectura sobre él.
 */
public class EcsPermiso {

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

	public List<String> getListadoApp() {
		return listadoApp;
	}

	public void setListadoApp(final List<String> listadoApp) {
		this.listadoApp = listadoApp;
	}

}
