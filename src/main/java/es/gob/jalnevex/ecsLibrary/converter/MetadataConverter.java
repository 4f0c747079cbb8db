/*
 * Converts between the library's basic metadata object and the S3 user metadata stored with each
 * ECS object. Writing checks the key and the metadata, then stores the key and the reading
 * applications. The applications go into one comma-joined entry. Reading rebuilds the object from
 * those two entries. MetadataConverterENI builds on both directions, so any entry added here also
 * appears in ENI objects.
 */
package es.gob.jalnevex.ecsLibrary.converter;

import com.amazonaws.services.s3.model.ObjectMetadata;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Clase para convertir los metadatos básicos entre la librería y los metadatos de usuario del objeto en la ECS.
 * Los nombres van en minúsculas, ya que la ECS los devuelve en minúsculas.
 */
public class MetadataConverter {

	/** Nombre del metadato con la key del objeto. */
	private static final String KEY = "key";

	/** Nombre del metadato con las aplicaciones con permiso de lectura. */
	private static final String LISTADO_APP = "listadoapp";

	/** Separador de las aplicaciones dentro del metadato. */
	private static final String SEPARADOR = ",";

	/**
	 * Constructor de la clase.
	 */
	private MetadataConverter() {

	}

	/**
	 * Metodo que convierte los metadatos básicos en los metadatos de usuario del objeto.
	 * 
	 * @param key - Key del objeto.
	 * @param ecsMetadato - Metadatos básicos del objeto.
	 * @return los metadatos del objeto para la ECS.
	 * @throws EcsMetadataValidationException si la key está vacía o no hay metadatos.
	 */
	public static ObjectMetadata convertMetadataToEcs(final String key, final EcsMetadato ecsMetadato)
			throws EcsMetadataValidationException {
		// The key is checked before the metadata, so an empty key with null metadata reports the
		// key. StringUtils.isEmpty treats null and "" alike.
		if (StringUtils.isEmpty(key)) {
			throw new EcsMetadataValidationException("La key no puede estar vacía ni ser nula.");
		}
		if (ecsMetadato == null) {
			throw new EcsMetadataValidationException("Los metadatos de la key: " + key + " no pueden ser nulos.");
		}
		final ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(KEY, key);
		// A null or empty list writes no entry at all, so an object saved with new EcsMetadato()
		// carries only the key.
		if (CollectionUtils.isNotEmpty(ecsMetadato.getListadoApp())) {
			// Example: [app1, app2] is stored as "app1,app2". An application name containing a
			// comma would come back as two names.
			objectMetadata.addUserMetadata(LISTADO_APP, StringUtils.join(ecsMetadato.getListadoApp(), SEPARADOR));
		}
		return objectMetadata;
	}

	/**
	 * Metodo que convierte los metadatos de usuario del objeto en los metadatos básicos.
	 * 
	 * @param objectMetadata - Metadatos del objeto en la ECS.
	 * @return los metadatos básicos del objeto.
	 */
	public static EcsMetadato convertMetadataToEcs(final ObjectMetadata objectMetadata) {
		final EcsMetadato ecsMetadato = new EcsMetadato();
		// A missing key entry gives a null key.
		ecsMetadato.setKey(objectMetadata.getUserMetaDataOf(KEY));
		final String listadoApp = objectMetadata.getUserMetaDataOf(LISTADO_APP);
		// A missing or empty entry gives an empty list, never null. StringUtils.split drops empty
		// tokens, so "app1,,app2" reads as [app1, app2]. Copying into a new ArrayList makes the
		// list growable, which Arrays.asList alone is not.
		ecsMetadato.setListadoApp(StringUtils.isEmpty(listadoApp) ? new ArrayList<>()
				: new ArrayList<>(Arrays.asList(StringUtils.split(listadoApp, SEPARADOR))));
		return ecsMetadato;
	}

}
