/*
 * Adds the ENI fields on top of the basic conversion: the document identifier, the key of the
 * object holding the signature, and the ENI flag. Writing always starts from the basic converter,
 * so its checks on the key and on null metadata run first. Reading reuses the basic reader and
 * copies its key and application list into a new ENI object. isObjectENI and getIdFirmaENI let
 * callers inspect stored metadata without a full conversion.
 */
package es.gob.jalnevex.ecsLibrary.converter;

import com.amazonaws.services.s3.model.ObjectMetadata;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;

import org.apache.commons.lang.StringUtils;

/**
 * Clase para convertir los metadatos ENI entre la librería y los metadatos de usuario del objeto en la ECS.
 * Los nombres van en minúsculas, ya que la ECS los devuelve en minúsculas.
 */
public class MetadataConverterENI {

	/** Nombre del metadato con el identificador del documento ENI. */
	private static final String IDENTIFICADOR_DOCUMENTO = "identificadordocumento";

	/** Nombre del metadato con la key del objeto que guarda la firma. */
	private static final String ID_FIRMA = "idfirma";

	/** Nombre del metadato con el flag ENI. */
	private static final String ENI = "eni";

	/**
	 * Constructor de la clase.
	 */
	private MetadataConverterENI() {

	}

	/**
	 * Metodo que convierte los metadatos ENI en los metadatos de usuario del objeto.
	 * 
	 * @param key - Key del objeto.
	 * @param ecsMetadatoENI - Metadatos ENI del objeto.
	 * @return los metadatos del objeto para la ECS.
	 * @throws EcsMetadataValidationException si la key o el identificador del documento están vacíos o no hay metadatos.
	 */
	public static ObjectMetadata convertMetadataToEcs(final String key, final EcsMetadatoENI ecsMetadatoENI)
			throws EcsMetadataValidationException {
		// This must run before any getter on ecsMetadatoENI. A null argument is rejected here with
		// EcsMetadataValidationException instead of failing with a NullPointerException on the
		// next line.
		final ObjectMetadata objectMetadata = MetadataConverter.convertMetadataToEcs(key, ecsMetadatoENI);
		// The identifier is required, so every object written through this method later passes
		// isObjectENI.
		if (StringUtils.isEmpty(ecsMetadatoENI.getIdentificadorDocumento())) {
			throw new EcsMetadataValidationException("El identificador del documento ENI de la key: " + key + " no puede estar vacío ni ser nulo.");
		}
		objectMetadata.addUserMetadata(IDENTIFICADOR_DOCUMENTO, ecsMetadatoENI.getIdentificadorDocumento());
		// The signature key is optional and is left out entirely when empty, so getIdFirmaENI
		// returns null for it later.
		if (StringUtils.isNotEmpty(ecsMetadatoENI.getIdFirma())) {
			objectMetadata.addUserMetadata(ID_FIRMA, ecsMetadatoENI.getIdFirma());
		}
		// Always written, as the text "true" or "false".
		objectMetadata.addUserMetadata(ENI, String.valueOf(ecsMetadatoENI.isEni()));
		return objectMetadata;
	}

	/**
	 * Metodo que convierte los metadatos de usuario del objeto en los metadatos ENI.
	 * 
	 * @param objectMetadata - Metadatos del objeto en la ECS.
	 * @return los metadatos ENI del objeto.
	 */
	public static EcsMetadatoENI convertMetadataToEcs(final ObjectMetadata objectMetadata) {
		final EcsMetadato ecsMetadato = MetadataConverter.convertMetadataToEcs(objectMetadata);
		final EcsMetadatoENI ecsMetadatoENI = new EcsMetadatoENI();
		ecsMetadatoENI.setKey(ecsMetadato.getKey());
		// The list is passed on as is, not copied, from the throwaway basic object.
		ecsMetadatoENI.setListadoApp(ecsMetadato.getListadoApp());
		ecsMetadatoENI.setIdentificadorDocumento(objectMetadata.getUserMetaDataOf(IDENTIFICADOR_DOCUMENTO));
		ecsMetadatoENI.setIdFirma(getIdFirmaENI(objectMetadata));
		// Boolean.parseBoolean gives false for a missing entry and ignores case, so only some form
		// of "true" restores true.
		ecsMetadatoENI.setEni(Boolean.parseBoolean(objectMetadata.getUserMetaDataOf(ENI)));
		return ecsMetadatoENI;
	}

	/**
	 * Metodo que indica si el objeto es un documento ENI.
	 * 
	 * @param objectMetadata - Metadatos del objeto en la ECS.
	 * @return true si el objeto tiene identificador de documento ENI.
	 */
	public static boolean isObjectENI(final ObjectMetadata objectMetadata) {
		// Decided by the presence of the identifier, not by the eni flag. An object stored with
		// eni false still counts as ENI here.
		return objectMetadata.getUserMetaDataOf(IDENTIFICADOR_DOCUMENTO) != null;
	}

	/**
	 * Metodo que devuelve la key del objeto que guarda la firma del documento ENI.
	 * 
	 * @param objectMetadata - Metadatos del objeto en la ECS.
	 * @return la key de la firma, o null si no tiene.
	 */
	public static String getIdFirmaENI(final ObjectMetadata objectMetadata) {
		return objectMetadata.getUserMetaDataOf(ID_FIRMA);
	}

}
