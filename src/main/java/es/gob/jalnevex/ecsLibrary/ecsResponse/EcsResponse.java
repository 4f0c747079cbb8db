/*
 * Bundles the result of reading one object: its key, its content stream, an optional signature
 * stream, and its metadata in either basic or ENI form. The holder only keeps references to what
 * it is given.
 */
package es.gob.jalnevex.ecsLibrary.ecsResponse;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;

import java.io.InputStream;

/**
 * Respuesta de la lectura de un objeto de la ECS. Los flujos los debe cerrar quien los use.
 */
public class EcsResponse {

	/** Key del objeto leído. */
	private String key;

	/** Contenido del objeto. */
	private InputStream contenido;

	/** Contenido de la firma del documento ENI, si la tiene. */
	private InputStream contenidoFirmaENI;

	/** Metadatos básicos, si el objeto no es ENI. */
	private EcsMetadato ecsMetadato;

	/** Metadatos ENI, si el objeto es ENI. */
	private EcsMetadatoENI ecsMetadatoENI;

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public InputStream getContenido() {
		return contenido;
	}

	public void setContenido(final InputStream contenido) {
		this.contenido = contenido;
	}

	/**
	 * Null when the object has no signature; the read test expects this for a basic object.
	 */
	public InputStream getContenidoFirmaENI() {
		return contenidoFirmaENI;
	}

	public void setContenidoFirmaENI(final InputStream contenidoFirmaENI) {
		this.contenidoFirmaENI = contenidoFirmaENI;
	}

	public EcsMetadato getEcsMetadato() {
		return ecsMetadato;
	}

	public void setEcsMetadato(final EcsMetadato ecsMetadato) {
		this.ecsMetadato = ecsMetadato;
	}

	public EcsMetadatoENI getEcsMetadatoENI() {
		return ecsMetadatoENI;
	}

	public void setEcsMetadatoENI(final EcsMetadatoENI ecsMetadatoENI) {
		this.ecsMetadatoENI = ecsMetadatoENI;
	}

}
