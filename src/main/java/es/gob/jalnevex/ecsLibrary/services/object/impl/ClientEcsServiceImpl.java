package es.gob.jalnevex.ecsLibrary.services.object.impl;

import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CanonicalGrantee;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.Grant;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import es.gob.jalnevex.ecsLibrary.converter.MetadataConverter;
import es.gob.jalnevex.ecsLibrary.converter.MetadataConverterENI;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.ecsPermisos.EcsPermiso;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.exception.EcsPermisoException;
import es.gob.jalnevex.ecsLibrary.exception.UtilExceptionEcs;
import es.gob.jalnevex.ecsLibrary.services.GenerateClientService;
import es.gob.jalnevex.ecsLibrary.services.object.ClientEcsService;
import es.gob.jalnevex.ecsLibrary.util.ConsumerProperties;
import es.gob.jalnevex.ecsLibrary.util.SaveEcsUtil;
import es.gob.jalnevex.ecsLibrary.util.temp.FileTemp;
import es.gob.jalnevex.ecsLibrary.util.temp.TemporaryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Implementación del cliente ECS para Object Storage.
 */
public class ClientEcsServiceImpl extends GenerateClientService implements ClientEcsService {

	private static final Logger LOG = LoggerFactory.getLogger(ClientEcsServiceImpl.class);

	private static final String SAVE = "SAVE";
	private static final String MODIFY = "MODIFY";

	public ClientEcsServiceImpl(final Properties properties) {
		LOG.debug("Creando Cliente...");

		// Asignamos a las propiedades de la clase los valores recibidos
		s3Endpoint = properties.getProperty(ConsumerProperties.S3_ENDPOINT);
		s3AccessKeyId = properties.getProperty(ConsumerProperties.S3_ACCESS_KEY_ID);
		s3SecretKey = properties.getProperty(ConsumerProperties.S3_SECRET_KEY);
		s3Bucket = properties.getProperty(ConsumerProperties.S3_BUCKET);
		s3Region = properties.getProperty(ConsumerProperties.S3_REGION);
		s3SignerOverride = properties.getProperty(ConsumerProperties.S3_SIGNERTYPE);
		s3Protocol = properties.getProperty(ConsumerProperties.S3_PROTOCOLO);

		// The client is built from the fields set above, so they must be assigned first. A missing
		// property leaves its field null.
		amazonS3 = getS3Client();
		LOG.debug("Cliente creado.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String saveObject(final String dir3, final String key, final File fileContent,
			final EcsMetadato ecsMetadato) throws IOException, EcsPermisoException,
			EcsMetadataValidationException, EcsException {
		LOG.debug("[INI] saveObject");
		ObjectMetadata objectMetadata = MetadataConverter.convertMetadataToEcs(key, ecsMetadato);
		return saveDocument(dir3, key, fileContent, objectMetadata, SAVE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String saveObject(final String dir3, final String key, final File fileContent,
			final EcsMetadatoENI ecsMetadatoENI)
			throws IOException, EcsPermisoException, EcsMetadataValidationException, EcsException {
		LOG.debug("[INI] saveObject");
		ObjectMetadata objectMetadata =
				MetadataConverterENI.convertMetadataToEcs(key, ecsMetadatoENI);
		return saveDocument(dir3, key, fileContent, objectMetadata, SAVE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void modifyObject(final String dir3, final String key, final File fileContent,
			final EcsMetadato ecsMetadato, final boolean forzarModificacion)
			throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException {
		LOG.debug("[INI] modifyObject");

		ObjectMetadata objectMetadata = MetadataConverter.convertMetadataToEcs(key, ecsMetadato);
		LOG.debug("Se modifica el objeto: {}", key);
		// Nothing is deleted before the new file is stored: saveDocument overwrites the old object,
		// so it stays if the file cannot be read or the upload fails. Its signature goes afterwards.
		String firmaAntigua;
		if (existsObject(dir3, key)) {
			if (!forzarModificacion) {
				comprobarPermisos(dir3, key);
			}
			firmaAntigua = MetadataConverterENI.getIdFirmaENI(getObjectMetadata(dir3, s3Bucket, key));
		} else {
			throw UtilExceptionEcs
					.parseaMensaje(dir3, "El key: " + key + " no existe en el bucket: " + s3Bucket);
		}

		saveDocument(dir3, key, fileContent, objectMetadata, MODIFY);
		if (StringUtils.isNotEmpty(firmaAntigua)) {
			deleteObjectSinFirma(dir3, firmaAntigua);
		}
		LOG.debug("[FIN] modifyObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void modifyObject(final String dir3, final String key, final File fileContent,
			final EcsMetadatoENI ecsMetadatoENI, final boolean forzarModificacion)
			throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException {
		LOG.debug("[INI] modifyObject");
		ObjectMetadata objectMetadata =
				MetadataConverterENI.convertMetadataToEcs(key, ecsMetadatoENI);

		// As in the basic modifyObject, saveDocument overwrites the old object and the old signature
		// is deleted only after the new file is stored.
		String firmaAntigua;
		if (existsObject(dir3, key)) {
			String firmaNueva = ecsMetadatoENI.getIdFirma();
			firmaAntigua = getMetadatosObjectENI(dir3, key).getIdFirma();
			// En el caso de que la firma sea la misma no la tenemos que eliminar
			if (StringUtils.equals(firmaNueva, firmaAntigua)) {
				firmaAntigua = null;
			} else if (!forzarModificacion) {
				comprobarPermisos(dir3, key);
			}
		} else {
			throw UtilExceptionEcs
					.parseaMensaje(dir3, "El key: " + key + " no existe en el bucket: " + s3Bucket);
		}

		saveDocument(dir3, key, fileContent, objectMetadata, MODIFY);
		if (StringUtils.isNotEmpty(firmaAntigua)) {
			deleteObjectSinFirma(dir3, firmaAntigua);
		}
		LOG.debug("[FIN] modifyObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void renameObject(final String dir3, final String key, final String newKey)
			throws EcsException, IOException, EcsMetadataValidationException {
		LOG.debug("[INI] renameObject");
		if (existsObject(dir3, newKey)) {
			throw UtilExceptionEcs
					.parseaMensaje(dir3, "El newKey: " + newKey + " ya se encuentra dado de alta");
		}

		copyObject(dir3, key, newKey);
		// Only the document is deleted. The copy made by the private copyObject keeps the same
		// idFirma, so the signature object must survive for the renamed document to reference it.
		deleteObjectSinFirma(dir3, key);
		LOG.debug("[FIN] renameObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPermisoObject(final String dir3, final EcsPermiso ecsPermiso)
			throws EcsMetadataValidationException, IOException, EcsException {
		LOG.debug("[INI] setPermisoObject");
		String key = ecsPermiso.getKey();
		ObjectMetadata objectMetadata = getObjectMetadata(dir3, s3Bucket, key);
		EcsMetadato ecsMetadato = MetadataConverter.convertMetadataToEcs(objectMetadata);
		// Spring copies every property with a matching name from the permission onto the stored
		// metadata, null values included, so unset fields in ecsPermiso overwrite stored ones.
		BeanUtils.copyProperties(ecsPermiso, ecsMetadato);
		String keyFormado = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		// Source and destination are the same key. Copying an object onto itself with new metadata
		// replaces its metadata without uploading the content again.
		final CopyObjectRequest copyObjectRequest =
				new CopyObjectRequest(s3Bucket, keyFormado, s3Bucket, keyFormado);
		// The converter receives the plain key, not keyFormado.
		copyObjectRequest.setNewObjectMetadata(MetadataConverter.convertMetadataToEcs(key, ecsMetadato));
		// A copy does not keep the ACL, so the grants read before it are set again afterwards.
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, keyFormado);
		amazonS3.copyObject(copyObjectRequest);
		amazonS3.setObjectAcl(s3Bucket, keyFormado, acl);
		LOG.debug("[FIN] setPermisoObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EcsPermiso getPermisoObject(final String dir3, final String key)
			throws IOException, EcsException {
		LOG.debug("[INI] getPermisoObject");
		ObjectMetadata objectMetadata = getObjectMetadata(dir3, s3Bucket, key);
		EcsMetadato ecsMetadato = MetadataConverter.convertMetadataToEcs(objectMetadata);
		EcsPermiso ecsPermiso = new EcsPermiso();
		BeanUtils.copyProperties(ecsMetadato, ecsPermiso);
		// The key is set after copyProperties, so the returned permission always carries the
		// requested key whatever was copied.
		ecsPermiso.setKey(key);
		LOG.debug("[FIN] getPermisoObject");
		return ecsPermiso;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addAccessObject(final String dir3, String key, final List<String> aplicaciones)
			throws EcsException {
		LOG.debug("[INI] addAccessObject");
		List<String> permisos = new ArrayList<>();
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		// Keys in the ACL methods are formed the same way as in reads, so the same object is
		// addressed.
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);
		for (Grant grant : acl.getGrantsAsList()) {
			permisos.add(grant.getGrantee().getIdentifier());
		}
		// Filtramos las aplicaiones que tiene ya permiso
		// Add new grant to the ACL for additional user
		for (String app : aplicaciones) {
			// An application that already holds any grant is skipped entirely. For example, an app
			// with only Read keeps only Read and does not gain ReadAcp or WriteAcp.
			if (!permisos.contains(app)) {
				acl.grantPermission(new CanonicalGrantee(app), Permission.Read);
				acl.grantPermission(new CanonicalGrantee(app), Permission.ReadAcp);
				acl.grantPermission(new CanonicalGrantee(app), Permission.WriteAcp);
			}
		}
			// Only this write maps S3 errors to EcsException, while the getObjectAcl call above is
			// not wrapped.
			try {
				amazonS3.setObjectAcl(s3Bucket, key, acl);
			} catch (AmazonS3Exception s3) {
				throw UtilExceptionEcs.parseaMensaje(dir3, s3Bucket, key, s3.getStatusCode(),
						s3.getMessage());
			}

		LOG.debug("[FIN] addAccessObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getAccessObject(final String dir3, String key) throws EcsException {
		List<String> aplicaciones = new ArrayList<>();
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);
		for (Grant grant : acl.getGrantsAsList()) {
			// Sólo nos quedamos con aquellos que no sean el Owner del bucket, que tendrá acceso total al objeto
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId())) {

				// addAccessObject gives each application three grants (Read, ReadAcp, WriteAcp),
				// so the same identifier shows up several times. It is added only once.
				if (!aplicaciones.contains(grant.getGrantee().getIdentifier())) {
					aplicaciones.add(grant.getGrantee().getIdentifier());
				}
			}
		}

		return aplicaciones;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAccessObject(final String dir3, String key, List<String> aplicaciones)
			throws EcsException {
		LOG.debug("[INI] deleteAccessObject");
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);
		List<Grant> listadoEliminar = new ArrayList<>();

		for (Grant grant : acl.getGrantsAsList()) {
			// Sólo nos quedamos con aquellos que no sean el Owner del bucket, que tendrá acceso total al objeto
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId())) {
				// De las restantes, nos quedamos con aquellas que coincidan con alguno de los permisos a eliminar
				if (aplicaciones.contains(grant.getGrantee().getIdentifier())) {
					listadoEliminar.add(grant);
				}
			}
		}
		// Eliminamos de la lista de permisos del Objeto los que hayamos marcado
		acl.getGrantsAsList().removeAll(listadoEliminar);
		// Establecemos los permisos actualizados sobre el bucket
		amazonS3.setObjectAcl(s3Bucket, key, acl);
		LOG.debug("[FIN] deleteAccessObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAccessObject(final String dir3, String key) throws EcsException {
		LOG.debug("[INI] deletePermisoObject");
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);
		List<Grant> listadoEliminar = new ArrayList<>();

		for (Grant grant : acl.getGrantsAsList()) {
			// Sólo nos quedamos con aquellos que no sean el Owner del bucket, que tendrá acceso total al objeto
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId())) {
				// Every non-owner grant is selected, so after this call only the owner can reach
				// the object.
				listadoEliminar.add(grant);
			}
		}
		// Eliminamos de la lista de permisos del Objeto los que hayamos marcado
		acl.getGrantsAsList().removeAll(listadoEliminar);
		// Establecemos los permisos actualizados sobre el bucket
		amazonS3.setObjectAcl(s3Bucket, key, acl);
		LOG.debug("[FIN] deletePermisoObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAccessObject(final String dir3, final String bucket, String key) throws EcsException {
		LOG.debug("[INI] deletePermisoObject");
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		AccessControlList acl = amazonS3.getObjectAcl(bucket, key);
		List<Grant> listadoEliminar = new ArrayList<>();

		for (Grant grant : acl.getGrantsAsList()) {
			// Sólo nos quedamos con aquellos que no sean el Owner del bucket, que tendrá acceso total al objeto
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId())) {
				// De las restantes, nos quedamos con aquellas contenidas en el s3AccessKeyId
				if (s3AccessKeyId.contains(grant.getGrantee().getIdentifier())) {
					listadoEliminar.add(grant);
				}
			}
		}
		// Eliminamos de la lista de permisos del Objeto los que hayamos marcado
		acl.getGrantsAsList().removeAll(listadoEliminar);
		// Establecemos los permisos actualizados sobre el bucket
		amazonS3.setObjectAcl(bucket, key, acl);
		LOG.debug("[FIN] deletePermisoObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EcsResponse readObject(final String dir3, final String key)
			throws IOException, EcsException {
		LOG.debug("[INI] readObject");
		LOG.info("Se lee Object con identificador: {}", key);

		S3Object s3Object = getContentS3Amazon(dir3, s3Bucket, key);
		EcsResponse ecsResponse = new EcsResponse();

		if (s3Object != null) {
			ecsResponse.setKey(key);
			// The content is copied to a temporary file so the S3 stream can be closed before
			// returning. The caller owns the returned stream and must close it.
			File fileContent = FileTemp.createTemFileECS(s3Object.getKey());
			FileUtils.copyInputStreamToFile(s3Object.getObjectContent(), fileContent);
			// Se envía el inputStream sin cerrar; lo debe cerrar quien lo use
			ecsResponse.setContenido(new TemporaryFileInputStream(fileContent));

			if (MetadataConverterENI.isObjectENI(s3Object.getObjectMetadata())) {
				LOG.debug("El objeto es un documento ENI");
				String keyFirma = MetadataConverterENI.getIdFirmaENI(s3Object.getObjectMetadata());

				// The signature is fetched only for ENI objects with a non-empty signature id. It
				// is looked up under the same dir3, and in the single-bucket variant in the
				// configured bucket.
				if (StringUtils.isNotEmpty(keyFirma)) {
				try {
				S3Object objectFirma = getContentS3Amazon(dir3, s3Bucket, keyFirma);

				File fileContentFirma = FileTemp.createTemFileECS(keyFirma);
				FileUtils.copyInputStreamToFile(objectFirma.getObjectContent(), fileContentFirma);
				objectFirma.close();
				// El usuario final debe de cerrar con cuidado
				ecsResponse.setContenidoFirmaENI(new TemporaryFileInputStream(fileContentFirma));
				} catch (EcsException | IOException e) {
					// The response is not returned, so the content opened above is released here.
					ecsResponse.getContenido().close();
					throw e;
				}
				}

				ecsResponse.setEcsMetadatoENI(
						MetadataConverterENI.convertMetadataToEcs(s3Object.getObjectMetadata()));
			} else {
				LOG.debug("El objeto no es un documento ENI");
				ecsResponse.setEcsMetadato(
						MetadataConverter.convertMetadataToEcs(s3Object.getObjectMetadata()));
			}
			// When getContentS3Amazon throws, no response is built. A null S3Object leaves an
			// EcsResponse with no key and no content.
			s3Object.close();
		}

		LOG.debug("[FIN] readObject");
		return ecsResponse;
	}

	@Override
	public EcsResponse readObject(final String dir3, final String bucket, final String key)
			throws IOException, EcsException {
		LOG.debug("[INI] readObject");
		LOG.info("Se lee Object con identificador: {}", key);

		S3Object s3Object = getContentS3Amazon(dir3, bucket, key);
		EcsResponse ecsResponse = new EcsResponse();

		if (s3Object != null) {
			ecsResponse.setKey(key);
			File fileContent = FileTemp.createTemFileECS(s3Object.getKey());
			FileUtils.copyInputStreamToFile(s3Object.getObjectContent(), fileContent);
			// Se envía el inputStream sin cerrar; lo debe cerrar quien lo use
			ecsResponse.setContenido(new TemporaryFileInputStream(fileContent));

			if (MetadataConverterENI.isObjectENI(s3Object.getObjectMetadata())) {
				LOG.debug("El objeto es un documento ENI");
				String keyFirma = MetadataConverterENI.getIdFirmaENI(s3Object.getObjectMetadata());

				// In this variant the signature is read from the bucket given by the caller, not
				// from the configured one.
				if (StringUtils.isNotEmpty(keyFirma)) {
				try {
				S3Object objectFirma = getContentS3Amazon(dir3, bucket, keyFirma);

				File fileContentFirma = FileTemp.createTemFileECS(keyFirma);
				FileUtils.copyInputStreamToFile(objectFirma.getObjectContent(), fileContentFirma);
				objectFirma.close();
				// El usuario final debe de cerrar con cuidado
				ecsResponse.setContenidoFirmaENI(new TemporaryFileInputStream(fileContentFirma));
				} catch (EcsException | IOException e) {
					// The response is not returned, so the content opened above is released here.
					ecsResponse.getContenido().close();
					throw e;
				}
				}

				ecsResponse.setEcsMetadatoENI(
						MetadataConverterENI.convertMetadataToEcs(s3Object.getObjectMetadata()));
			} else {
				LOG.debug("El objeto no es un documento ENI");
				ecsResponse.setEcsMetadato(
						MetadataConverter.convertMetadataToEcs(s3Object.getObjectMetadata()));
			}
			s3Object.close();
		}

		LOG.debug("[FIN] readObject");
		return ecsResponse;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean existsObject(final String dir3, final String key) throws EcsException {
		// Uses the same key form as reads and deletes, with requiredDir3 = false.
		return amazonS3
				.doesObjectExist(s3Bucket, SaveEcsUtil.createKeySaveECS(dir3, key, false));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EcsMetadato getMetadatosObject(final String dir3, final String key)
			throws IOException, EcsException {

		LOG.debug("[INI] getMetadatosObject");
		ObjectMetadata objectMetadata = getObjectMetadata(dir3, s3Bucket, key);

		LOG.debug("[FIN] getMetadatosObject");
		return MetadataConverter.convertMetadataToEcs(objectMetadata);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EcsMetadatoENI getMetadatosObjectENI(final String dir3, final String key)
			throws IOException, EcsException {
		LOG.debug("[INI] getMetadatosObjectENI");
		ObjectMetadata objectMetadata = getObjectMetadata(dir3,s3Bucket, key);

		LOG.debug("[FIN] getMetadatosObjectENI");
		return MetadataConverterENI.convertMetadataToEcs(objectMetadata);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> listarObjects(final String dir3) throws EcsException {
		LOG.debug("[INI] listarObjects");
		LOG.info("Se listan todos los objetos.");
		List<String> listadoKey = new ArrayList<>();
		String prefixSearch = SaveEcsUtil.formaDir3Search(dir3);
		ListObjectsRequest req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(prefixSearch);
		ObjectListing objectListing = amazonS3.listObjects(req);
		while (true) {
			for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// El documento tiene que tener un tamaño mayor que 0 para que sea un documento, ya que las carpetas tienen tamaño 0
				if (objectSummary.getSize() > 0) {
					// Returned keys have the dir3 part removed, so they can be passed back to the
					// other methods, which add it again.
					listadoKey.add(SaveEcsUtil.deleteDir3FromKey(objectSummary.getKey()));
				}
			}
			// Keeps requesting pages until the listing is no longer truncated, so every key under
			// the prefix is returned.
			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		}
		LOG.debug("[FIN] listarObjects");
		return listadoKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> listarObjects(final String dir3, final int maxResult) throws EcsException {
		LOG.debug("[INI] listarObjects");
		List<String> listadoKey = new ArrayList<>();
		ListObjectsRequest req;
		String prefixSearch = SaveEcsUtil.formaDir3Search(dir3);
		// Comprueba si el numero maximo de resultados es mayor que 0
		if (maxResult > 0) {
			LOG.info("Se listan los objetos con un maximo de resultados: {}", maxResult);
			req = new ListObjectsRequest().withBucketName(s3Bucket).withMaxKeys(maxResult).withPrefix(prefixSearch);

		} else {
			LOG.info("Se listan todos los objetos.");
			// Crea una lista de objetos bucket.
			req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(prefixSearch);
		}

		ObjectListing objectListing = amazonS3.listObjects(req);

		while (true) {
			for (final S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// El documento tiene que tener un tamaño mayor que 0 para que sea un documento, ya que las carpetas tienen tamaño 0
				if (objectSummary.getSize() > 0) {
					listadoKey.add(SaveEcsUtil.deleteDir3FromKey(objectSummary.getKey()));
				}
			}

			// With a positive maxResult the loop ends after any page that returned exactly
			// maxResult summaries, even if more pages exist. The list can hold fewer than
			// maxResult keys because zero-size entries are skipped. With maxResult of zero or less
			// no limit is set, and paging continues until the listing is no longer truncated.
			if (!objectListing.isTruncated() || objectListing.getObjectSummaries().size() == maxResult) {
				break;
			} else {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			}
		}

		LOG.debug("[FIN] listarObjects");
		return listadoKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> listarObjects(final String dir3, final String prefix) throws EcsException {
		LOG.debug("[INI] listarObjects ");
		// Unlike the other listings, the prefix is formed like an object key, so only keys under
		// dir3 that start with prefix are matched.
		String prefixSearch = SaveEcsUtil.createKeySaveECS(dir3, prefix, false);
		LOG.info("Se lista Objects con prefijo: {}", prefixSearch);

		List<String> listadoKey = new ArrayList<>();

		ListObjectsRequest req =
				new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(prefixSearch);
		ObjectListing objectListing = amazonS3.listObjects(req);
		while (true) {
			for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// El documento tiene que tener un tamaño mayor que 0 para que sea un documento, ya que las carpetas tienen tamaño 0
				if (objectSummary.getSize() > 0) {
					listadoKey.add(SaveEcsUtil.deleteDir3FromKey(objectSummary.getKey()));
				}
			}

			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		}

		LOG.debug("[FIN] listarObjects ");
		return listadoKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void copyObject(final String dir3, final String srcKey, final String destKey, final String newKeyFirma)
			throws EcsException, IOException, EcsMetadataValidationException {
		LOG.debug("[INI] copyObject");

		// The destination must not already exist, so a copy never overwrites an object.
		if (existsObject(dir3, destKey)) {
			throw new EcsException("El destKey: " + destKey + " ya se encuentra dado de alta.");
		}

		final String srcKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, srcKey, false);
		final String destKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, destKey, false);
		final CopyObjectRequest copyObjectRequest =
				new CopyObjectRequest(s3Bucket, srcKeyFormed, s3Bucket, destKeyFormed);

		// The metadata is read from srcKey, and any S3 error there surfaces as EcsException before
		// the copy runs.
		ObjectMetadata objectMetadata = getObjectMetadata(dir3, s3Bucket, srcKey);

		if (MetadataConverterENI.isObjectENI(objectMetadata)) {
			EcsMetadatoENI ecsMetadatoENI = getMetadatosObjectENI(dir3, srcKey);
			ecsMetadatoENI.setIdentificadorDocumento(destKey);

			// En el caso de que el documento se encuentre firmado la firma también tiene que renombrarse
			// Tendría que pasarse un identificador para la firma en caso de no vacío o nulo
			if (StringUtils.isNotEmpty(ecsMetadatoENI.getIdFirma()) && !ecsMetadatoENI.isEni()) {
				if (StringUtils.isEmpty(newKeyFirma)) {
					throw new EcsException("El newKeyFirma: " + newKeyFirma + " no puede estar vacío o nulo debido a que el objeto ENI a renombrar tiene firma.");
				}
				// The recursive call passes null as newKeyFirma. If the signature object itself
				// met the condition above, that call would throw EcsException.
				this.copyObject(dir3, ecsMetadatoENI.getIdFirma(), newKeyFirma, null);
				ecsMetadatoENI.setIdFirma(newKeyFirma);
			}

			// Only ENI objects get replaced metadata with the new identifier. Non-ENI copies keep
			// the source metadata as S3 copies it.
			copyObjectRequest.setNewObjectMetadata(
					MetadataConverterENI.convertMetadataToEcs(destKey, ecsMetadatoENI));
		}

		LOG.info("Se copia el objeto: {} al destino: {}", srcKeyFormed, destKeyFormed);
		try {
			amazonS3.copyObject(copyObjectRequest);
		} catch (final AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3, s3Bucket, srcKey, s3.getStatusCode(),
					s3.getMessage());
		}
		LOG.debug("[FIN] copyObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteObject(final String dir3, final String key, final boolean forzarEliminacion)
			throws EcsPermisoException, IOException, EcsException {
		LOG.debug("[INI] deleteObject");

		if (forzarEliminacion) {
			deleteObject(dir3, key);
		} else {
			// Deletion proceeds only when no application has permission or access.
			comprobarPermisos(dir3, key);
			deleteObject(dir3, key);
		}
		LOG.debug("[FIN] deleteObject");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EcsSearch getSizeByDir3(final String dir3) throws EcsException {
		EcsSearch ecsSearch = new EcsSearch();
		long totalObjects = 0;
		long capacidad = 0;
		String dir3Search = SaveEcsUtil.formaDir3Search(dir3);
		LOG.info("Se calcula el tamaño de los objetos del dir3 {}: ", dir3Search);

		ListObjectsRequest req =
				new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(dir3Search);

		ObjectListing objectListing = amazonS3.listObjects(req);

		while (true) {
			for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// El documento tiene que tener un tamaño mayor que 0 para que sea un documento, ya que las carpetas tienen tamaño 0
				if (objectSummary.getSize() > 0) {
					// Example: summaries of 0, 100 and 250 bytes give totalObjects 2 and capacidad
					// 350.
					totalObjects++;
					capacidad += objectSummary.getSize();
				}
			}

			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		}
		ecsSearch.setTotalTamanioObject(capacidad);
		ecsSearch.setTotalObject(totalObjects);
		return ecsSearch;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EcsSearch getSizeByDir3ByDate(final String dir3, final Date date) throws EcsException {
		EcsSearch ecsSearch = new EcsSearch();
		long capacidad = 0;
		long totalObject = 0;
		String dir3Search = SaveEcsUtil.formaDir3Search(dir3);
		LOG.info("Se calcula el tamaño de los objetos del dir3 {}: y fecha{}: ", dir3Search, date);

		ListObjectsRequest req =
				new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(dir3Search);

		ObjectListing objectListing = amazonS3.listObjects(req);

		while (true) {
			for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// Counts objects whose last modification is at or after the given date, that is,
				// lastModified >= date. A null date fails on the first summary.
				if (objectSummary.getSize() > 0 && (date.before(objectSummary.getLastModified())
						|| date.equals(objectSummary.getLastModified()))) {
					capacidad += objectSummary.getSize();
					totalObject++;
				}
			}

			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		}
		ecsSearch.setTotalObject(totalObject);
		ecsSearch.setTotalTamanioObject(capacidad);
		return ecsSearch;
	}

	/**
	 * Borra un objeto en el S3 indicando su Key, si es un documento ENI también borra su firma.
	 *
	 * @param dir3             Dir3 del usuario.
	 * @param key              Clave del objeto a borrar.
	 * @throws EcsException     Excepción lanzada cuando ocurre algún error genérico.
	 */
	private void deleteObject(final String dir3, final String key)
			throws EcsException {
		ObjectMetadata objectMetadata = getObjectMetadata(dir3, s3Bucket, key);
		String rutaFirmaENI = MetadataConverterENI.getIdFirmaENI(objectMetadata);

		// The signature is deleted before the document, and only when the metadata names one.
		if (StringUtils.isNotEmpty(rutaFirmaENI)) {
			// The signature id is resolved under the same dir3 as the document.
			String keyFirmaBuscar = SaveEcsUtil.createKeySaveECS(dir3, rutaFirmaENI, false);
			LOG.info("Se elimina la firma del objeto: {}", keyFirmaBuscar);
			amazonS3.deleteObject(s3Bucket, keyFirmaBuscar);
		}

		String keyBuscar = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		LOG.info("Se elimina el objeto del bucket: {}", keyBuscar);
		amazonS3.deleteObject(s3Bucket, keyBuscar);
	}

	/**
	 * Borra un objeto en el S3 indicando su Key, sin borrar su firma.
	 *
	 * @param dir3             Dir3 del usuario.
	 * @param key              Clave del objeto a borrar.
	 * @throws EcsException     Excepción lanzada cuando ocurre algún error genérico.
	 */
	private void deleteObjectSinFirma(final String dir3, final String key)
			throws EcsException {

		// Leaves any ENI signature object in place, for callers that still need it.
		String keyEliminar = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		LOG.info("Se elimina el objeto del bucket: {}", keyEliminar);
		amazonS3.deleteObject(s3Bucket, keyEliminar);
	}

	/**
	 * Comprueba que ninguna aplicación tiene permiso en los metadatos ni acceso por ACL sobre el
	 * objeto, antes de borrarlo o sustituirlo sin forzar. No borra nada.
	 *
	 * @param dir3             Dir3 del usuario.
	 * @param key              Clave del objeto a comprobar.
	 * @throws EcsPermisoException Excepción lanzada cuando alguna aplicación tiene permiso o acceso.
	 * @throws IOException      Excepción lanzada cuando se produce un error E/S.
	 * @throws EcsException     Excepción lanzada cuando ocurre algún error genérico.
	 */
	private void comprobarPermisos(final String dir3, final String key)
			throws EcsPermisoException, IOException, EcsException {
		// Both checks read the object before deciding. The metadata list is checked first, so
		// when both are non-empty the exception reports the metadata permissions.
		List<String> appAccess = getAccessObject(dir3, key);
		EcsPermiso ecsPermiso = getPermisoObject(dir3, key);
		if (CollectionUtils.isNotEmpty(ecsPermiso.getListadoApp())) {
			LOG.warn("No se puede eliminar el objeto, existen aplicaciones con permiso de Lectura: {}", ecsPermiso.getListadoApp());
			throw new EcsPermisoException("No se puede eliminar el objeto, existen aplicaciones con permiso de Lectura: " + ecsPermiso.getListadoApp());
		}
		if (CollectionUtils.isNotEmpty(appAccess)) {
			LOG.warn("No se puede eliminar el objeto, existen aplicaciones con acceso de Lectura: {}", appAccess);
			throw new EcsPermisoException("No se puede eliminar el objeto, existen aplicaciones con acceso de Lectura: " + appAccess);
		}
	}

	/**
	 * Copia un objeto del S3 indicando su Key, comprueba si es un documento ENI
	 * para copiar correctamente su informacion
	 *
	 * @param dir3             Dir3 del usuario.
	 * @param key              Key del objeto a copiar
	 * @param newKey           newKey nueva key del objeto copiado .
	 * @throws EcsException     Excepción lanzada cuando ocurre algún error genérico.
	 * @throws IOException      Excepción lanzada cuando se produce un error E/S.
	 */
	private void copyObject(final String dir3, final String key, final String newKey)
			throws EcsException, IOException, EcsMetadataValidationException {

		// This copy does not check the destination itself. renameObject performs that check before
		// calling it.
		final String srcKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		final String destKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, newKey, false);
		final CopyObjectRequest copyObjectRequest =
				new CopyObjectRequest(s3Bucket, srcKeyFormed, s3Bucket, destKeyFormed);

		ObjectMetadata objectMetadata = getObjectMetadata(dir3, s3Bucket, key);
		// A copy does not keep the ACL, so the renamed object gets the grants of the original.
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, srcKeyFormed);

		if (MetadataConverterENI.isObjectENI(objectMetadata)) {
			EcsMetadatoENI ecsMetadatoENI = getMetadatosObjectENI(dir3, key);
			// Only the document identifier changes, and idFirma stays as it was. renameObject
			// relies on this when it keeps the signature.
			ecsMetadatoENI.setIdentificadorDocumento(newKey);
			copyObjectRequest.setNewObjectMetadata(
					MetadataConverterENI.convertMetadataToEcs(newKey, ecsMetadatoENI));
		}

		LOG.info("Se copia el objeto: {} al destino: {}", srcKeyFormed, destKeyFormed);
		try {
			amazonS3.copyObject(copyObjectRequest);
		} catch (final AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3, s3Bucket, key, s3.getStatusCode(), s3.getMessage());
		}
		amazonS3.setObjectAcl(s3Bucket, destKeyFormed, acl);
	}

	/**
	 * Recuperamos el objeto del bucket S3 y si hay una anomalía lanzamos una excepción.
	 *
	 * @param dir3     Dir3 del usuario.
	 * @param bucket   Identificador del bucket S3.
	 * @param key      Clave del objeto a recuperar.
	 * @return Objeto recuperado del bucket.
	 * @throws EcsException Excepción lanzada cuando ocurre algún error genérico.
	 */
	private S3Object getContentS3Amazon(final String dir3, final String bucket, final String key)
			throws EcsException {
		try {
			String keySearch = SaveEcsUtil.createKeySaveECS(dir3, key, false);
			return amazonS3.getObject(bucket, keySearch);
		} catch (final AmazonS3Exception s3) {
			// S3 errors are turned into EcsException with the dir3, bucket, key and HTTP status
			// code.
			throw UtilExceptionEcs.parseaMensaje(dir3, bucket, key, s3.getStatusCode(), s3.getMessage());
		}
	}

	/**
	 * Guarda en un bucket el objeto que recibe con la clave correspondiente.
	 *
	 * @param dir3           Dir3 del usuario.
	 * @param key            Clave del objeto a guardar.
	 * @param objectMetadata Metadatos del objeto a guardar.
	 * @return Clave generada por el sistema.
	 * @throws EcsException              Excepción lanzada cuando ocurre algún error genérico.
	 * @throws FileNotFoundException      Excepción lanzada cuando se produce un error con un recurso, como un documento al que no se puede acceder.
	 * @throws EcsPermisoException        Excepción lanzada cuando ya existe el key al guardar (SAVE).
	 */
	private String saveDocument(final String dir3, final String key, final File fileContent,
			final ObjectMetadata objectMetadata, final String operation)
			throws FileNotFoundException, EcsPermisoException, EcsException {

		// Comprobamos si ya existe el key; al modificar (MODIFY) se sobrescribe el objeto existente
		if (operation.equals(SAVE) && existsObject(dir3, key)) {
			LOG.error("Ya existe el key: {} en el dir3: {}", key, dir3);
			throw new EcsPermisoException("Ya existe el key: " + key + " en el dir3: " + dir3);
		}

		boolean requiredDir3 = false;
		// Only SAVE asks createKeySaveECS for requiredDir3 = true. MODIFY builds the key the same
		// way existsObject and the other lookups do.
		if (operation.equals(SAVE)) {
			requiredDir3 = true;
		}

		String keySave = SaveEcsUtil.createKeySaveECS(dir3, key, requiredDir3);
		LOG.info("Se crea Object con identificador: {} con permiso Privado", keySave);
		// The stream opened here is handed to the S3 client, and every new object is stored with
		// the Private canned ACL.
		final PutObjectRequest putObject = new PutObjectRequest(s3Bucket, keySave,
				new FileInputStream(fileContent), objectMetadata).withCannedAcl(CannedAccessControlList.Private);
		amazonS3.putObject(putObject);

		// The formed key, including whatever createKeySaveECS added, is what callers receive.
		return keySave;
	}

	/**
	 * Recupera los metadatos de un objeto del bucket.
	 *
	 * @param dir3 Dir3 del documento.
	 * @param bucket Bucket del documento
	 * @param key Clave del objeto
	 * @return ObjectMetadata Objeto metadatos
	 * @throws EcsException Excepción base de la librería ECS
	 */
	private ObjectMetadata getObjectMetadata(final String dir3, final String bucket, final String key) throws EcsException {
		try {
			// The key is formed with requiredDir3 = false, matching existsObject and the delete
			// paths, so all of them address the same stored object.
			return amazonS3.getObjectMetadata(bucket, SaveEcsUtil.createKeySaveECS(dir3, key, false));
		} catch (AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3, bucket, key, s3.getStatusCode(), s3.getMessage());
		}
	}

}
