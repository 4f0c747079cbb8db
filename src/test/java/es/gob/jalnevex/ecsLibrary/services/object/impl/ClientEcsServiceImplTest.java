/*
 * Integration tests of each client operation against an in-process S3Mock server that plays the
 * ECS. Every test uses its own dir3 in a shared bucket, so objects left by one test do not disturb
 * another. Files to upload are written to a per-test temporary folder. Read streams are drained
 * and closed through leer.
 */
package es.gob.jalnevex.ecsLibrary.services.object.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.testing.s3mock.junit5.S3MockExtension;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.ecsPermisos.EcsPermiso;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.exception.EcsPermisoException;
import es.gob.jalnevex.ecsLibrary.util.ConsumerProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pruebas de cada operación del cliente ECS contra S3Mock, que hace de servidor ECS.
 */
class ClientEcsServiceImplTest {

	/**
	 * Bucket used by the default client. Both buckets exist from the start because the extension
	 * creates them.
	 */
	private static final String BUCKET = "ecs";
	private static final String OTRO_BUCKET = "otro";
	/**
	 * Sent as the client's access key. The access test expects this id to be the one removed by
	 * the revocation that takes a bucket.
	 */
	private static final String ACCESS_KEY_ID = "app-propia";

	/**
	 * Plain HTTP and no log output. Being static, one server serves the whole class.
	 */
	@RegisterExtension
	static final S3MockExtension S3_MOCK = S3MockExtension.builder().silent().withSecureConnection(false)
			.withInitialBuckets(BUCKET, OTRO_BUCKET).build();

	@TempDir
	Path carpeta;

	/**
	 * A fresh client bound to BUCKET for each test method.
	 */
	private final ClientEcsServiceImpl cliente = cliente(BUCKET);

	/**
	 * Builds a client from connection properties pointed at the mock's port. Only the bucket
	 * differs between clients, so several clients can share one server.
	 */
	private static ClientEcsServiceImpl cliente(final String bucket) {
		final Properties properties = new Properties();
		properties.setProperty(ConsumerProperties.S3_ENDPOINT, "http://localhost:" + S3_MOCK.getHttpPort());
		properties.setProperty(ConsumerProperties.S3_ACCESS_KEY_ID, ACCESS_KEY_ID);
		properties.setProperty(ConsumerProperties.S3_SECRET_KEY, "secreto");
		properties.setProperty(ConsumerProperties.S3_BUCKET, bucket);
		properties.setProperty(ConsumerProperties.S3_REGION, "us-east-1");
		return new ClientEcsServiceImpl(properties);
	}

	/**
	 * Each call makes a new, uniquely named file in the test's temporary folder holding the given
	 * text.
	 */
	private File fichero(final String contenido) throws IOException {
		return Files.writeString(Files.createTempFile(carpeta, "doc", ".txt"), contenido).toFile();
	}

	/**
	 * Reads the whole stream as UTF-8 and always closes it.
	 */
	private static String leer(final InputStream inputStream) throws IOException {
		try (InputStream in = inputStream) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Varargs, so metadato() gives an empty, non-null list and metadato("app1") gives one reader.
	 * List.of makes the list immutable.
	 */
	private static EcsMetadato metadato(final String... aplicaciones) {
		final EcsMetadato ecsMetadato = new EcsMetadato();
		ecsMetadato.setListadoApp(List.of(aplicaciones));
		return ecsMetadato;
	}

	/**
	 * The eni flag is left false. Pass null as idFirma for an unsigned document.
	 */
	private static EcsMetadatoENI metadatoENI(final String identificador, final String idFirma) {
		final EcsMetadatoENI ecsMetadatoENI = new EcsMetadatoENI();
		ecsMetadatoENI.setIdentificadorDocumento(identificador);
		ecsMetadatoENI.setIdFirma(idFirma);
		return ecsMetadatoENI;
	}

	@Test
	void saveObjectGuardaConMetadatosBasicos() throws Exception {
		// The returned key is the dir3 and the key joined by a slash.
		assertEquals("D1/a.txt", cliente.saveObject("D1", "a.txt", fichero("uno"), metadato()));
		// A second save of an existing key is refused with the permission exception rather than
		// overwriting.
		assertThrows(EcsPermisoException.class, () -> cliente.saveObject("D1", "a.txt", fichero("dos"), metadato()));
		// An empty dir3 is rejected, and the check on the next line shows nothing was written.
		assertThrows(EcsException.class, () -> cliente.saveObject("", "b.txt", fichero("dos"), metadato()));
		assertFalse(cliente.existsObject("", "b.txt"));
	}

	@Test
	void saveObjectGuardaConMetadatosENI() throws Exception {
		// Unsigned ENI document: idFirma is null, so no signature entry is stored.
		assertEquals("D2/doc.pdf", cliente.saveObject("D2", "doc.pdf", fichero("eni"), metadatoENI("doc.pdf", null)));
		assertEquals("doc.pdf", cliente.getMetadatosObjectENI("D2", "doc.pdf").getIdentificadorDocumento());
		assertThrows(EcsMetadataValidationException.class,
				() -> cliente.saveObject("D2", "otro.pdf", fichero("eni"), metadatoENI("", null)));
		assertFalse(cliente.existsObject("D2", "otro.pdf"));
	}

	@Test
	void readObjectDevuelveContenidoMetadatosYFirma() throws Exception {
		// The signature is saved first as an ordinary object. The ENI document then names it
		// through idFirma within the same dir3.
		cliente.saveObject("D3", "firma.sig", fichero("firma"), metadato());
		cliente.saveObject("D3", "doc.pdf", fichero("documento"), metadatoENI("doc.pdf", "firma.sig"));
		cliente.saveObject("D3", "basico.txt", fichero("basico"), metadato("app1"));

		final EcsResponse eni = cliente.readObject("D3", "doc.pdf");
		assertEquals("documento", leer(eni.getContenido()));
		// readObject follows idFirma and returns the signature content as a second stream.
		assertEquals("firma", leer(eni.getContenidoFirmaENI()));
		assertEquals("doc.pdf", eni.getEcsMetadatoENI().getIdentificadorDocumento());

		final EcsResponse basico = cliente.readObject("D3", "basico.txt");
		assertEquals("basico", leer(basico.getContenido()));
		assertEquals(List.of("app1"), basico.getEcsMetadato().getListadoApp());
		// A basic object gives basic metadata and no signature stream.
		assertNull(basico.getContenidoFirmaENI());

		// A missing key surfaces as the 404 message built by UtilExceptionEcs, whose cause text
		// contains "no existe".
		final EcsException error = assertThrows(EcsException.class, () -> cliente.readObject("D3", "falta.txt"));
		assertTrue(error.getMessage().contains("no existe"), error.getMessage());
	}

	@Test
	void readObjectLeeDeOtroBucket() throws Exception {
		// Saved through a second client bound to the other bucket. The three-argument readObject
		// reaches it, while the default bucket does not hold it.
		cliente(OTRO_BUCKET).saveObject("D4", "a.txt", fichero("en otro"), metadato());
		assertEquals("en otro", leer(cliente.readObject("D4", OTRO_BUCKET, "a.txt").getContenido()));
		assertFalse(cliente.existsObject("D4", "a.txt"));
	}

	@Test
	void metadatosYExistencia() throws Exception {
		cliente.saveObject("D5", "a.txt", fichero("a"), metadato("app1", "app2"));
		cliente.saveObject("D5", "e.pdf", fichero("e"), metadatoENI("e.pdf", "f.sig"));

		final EcsMetadato ecsMetadato = cliente.getMetadatosObject("D5", "a.txt");
		// The stored key is the key without the dir3 prefix.
		assertEquals("a.txt", ecsMetadato.getKey());
		assertEquals(List.of("app1", "app2"), ecsMetadato.getListadoApp());
		final EcsMetadatoENI ecsMetadatoENI = cliente.getMetadatosObjectENI("D5", "e.pdf");
		assertEquals("e.pdf", ecsMetadatoENI.getIdentificadorDocumento());
		assertEquals("f.sig", ecsMetadatoENI.getIdFirma());
		// existsObject answers false for a missing key rather than throwing.
		assertTrue(cliente.existsObject("D5", "a.txt"));
		assertFalse(cliente.existsObject("D5", "b.txt"));
	}

	@Test
	void modifyObjectReemplazaElFichero() throws Exception {
		cliente.saveObject("D6", "a.txt", fichero("viejo"), metadato());
		// With the last argument false, the replacement succeeds here because the object has no
		// readers yet. Afterwards it lists app1.
		cliente.modifyObject("D6", "a.txt", fichero("nuevo"), metadato("app1"), false);
		assertEquals("nuevo", leer(cliente.readObject("D6", "a.txt").getContenido()));
		final File ilegible = carpeta.resolve("no-existe.txt").toFile();
		// A file that does not exist fails with IOException, and the next check shows the stored
		// content is untouched.
		assertThrows(IOException.class, () -> cliente.modifyObject("D6", "a.txt", ilegible, metadato(), true));
		assertEquals("nuevo", leer(cliente.readObject("D6", "a.txt").getContenido()));
		// Modifying a missing key fails even with the last argument true.
		assertThrows(EcsException.class, () -> cliente.modifyObject("D6", "falta.txt", fichero("x"), metadato(), true));
		// Now that a.txt lists app1, the same call with false is refused.
		assertThrows(EcsPermisoException.class, () -> cliente.modifyObject("D6", "a.txt", fichero("x"), metadato(), false));

		cliente.saveObject("D6", "f1.sig", fichero("f1"), metadato());
		cliente.saveObject("D6", "f2.sig", fichero("f2"), metadato());
		cliente.saveObject("D6", "e.pdf", fichero("e1"), metadatoENI("e.pdf", "f1.sig"));
		// Keeping the same idFirma leaves the signature object in place.
		cliente.modifyObject("D6", "e.pdf", fichero("e2"), metadatoENI("e.pdf", "f1.sig"), false);
		assertTrue(cliente.existsObject("D6", "f1.sig"));
		// A failed modification that names a new signature must keep the old signature link, as
		// the next assertion reads f1.
		assertThrows(IOException.class, () -> cliente.modifyObject("D6", "e.pdf", ilegible, metadatoENI("e.pdf", "f2.sig"), true));
		assertEquals("f1", leer(cliente.readObject("D6", "e.pdf").getContenidoFirmaENI()));
		// A successful change to f2.sig removes the previous signature f1.sig and links the new
		// one.
		cliente.modifyObject("D6", "e.pdf", fichero("e3"), metadatoENI("e.pdf", "f2.sig"), true);
		assertFalse(cliente.existsObject("D6", "f1.sig"));
		final EcsResponse eni = cliente.readObject("D6", "e.pdf");
		assertEquals("e3", leer(eni.getContenido()));
		assertEquals("f2", leer(eni.getContenidoFirmaENI()));
	}

	@Test
	void renameObjectCambiaLaKey() throws Exception {
		cliente.saveObject("D7", "f.sig", fichero("firma"), metadato());
		cliente.saveObject("D7", "viejo.pdf", fichero("doc"), metadatoENI("viejo.pdf", "f.sig"));
		cliente.saveObject("D7", "ocupado.pdf", fichero("otro"), metadato());

		// Readers are added before the rename so the test can check that they move with the
		// object.
		cliente.addAccessObject("D7", "viejo.pdf", List.of("app1"));
		cliente.renameObject("D7", "viejo.pdf", "nuevo.pdf");
		assertEquals(List.of("app1"), cliente.getAccessObject("D7", "nuevo.pdf"));
		assertFalse(cliente.existsObject("D7", "viejo.pdf"));
		// The ENI identifier follows the new key, and the signature link is kept.
		assertEquals("nuevo.pdf", cliente.getMetadatosObjectENI("D7", "nuevo.pdf").getIdentificadorDocumento());
		assertEquals("firma", leer(cliente.readObject("D7", "nuevo.pdf").getContenidoFirmaENI()));
		// Renaming onto an existing key fails and leaves the source where it was.
		assertThrows(EcsException.class, () -> cliente.renameObject("D7", "nuevo.pdf", "ocupado.pdf"));
		assertTrue(cliente.existsObject("D7", "nuevo.pdf"));
	}

	@Test
	void copyObjectCopiaDocumentoYFirma() throws Exception {
		cliente.saveObject("D8", "f.sig", fichero("firma"), metadato());
		cliente.saveObject("D8", "doc.pdf", fichero("doc"), metadatoENI("doc.pdf", "f.sig"));

		// Copies the document under copia.pdf and its signature under copia.sig. The copy's
		// identifier and idFirma point at the new keys, and the original stays.
		cliente.copyObject("D8", "doc.pdf", "copia.pdf", "copia.sig");
		final EcsResponse copia = cliente.readObject("D8", "copia.pdf");
		assertEquals("doc", leer(copia.getContenido()));
		assertEquals("firma", leer(copia.getContenidoFirmaENI()));
		assertEquals("copia.pdf", copia.getEcsMetadatoENI().getIdentificadorDocumento());
		assertEquals("copia.sig", copia.getEcsMetadatoENI().getIdFirma());
		assertTrue(cliente.existsObject("D8", "doc.pdf"));
		// Copying onto a key that already exists fails.
		assertThrows(EcsException.class, () -> cliente.copyObject("D8", "doc.pdf", "copia.pdf", "otra.sig"));
	}

	@Test
	void listarObjectsDevuelveLasKeysDelDir3() throws Exception {
		cliente.saveObject("D9", "a.txt", fichero("a"), metadato());
		cliente.saveObject("D9", "b.txt", fichero("b"), metadato());
		cliente.saveObject("D9", "sub/c.txt", fichero("c"), metadato());
		// D99 shares the prefix D9, so this checks that listing stops at the dir3 boundary.
		cliente.saveObject("D99", "x.txt", fichero("x"), metadato());

		// Keys come back without the dir3 prefix, in key order, including those in subfolders.
		assertEquals(List.of("a.txt", "b.txt", "sub/c.txt"), cliente.listarObjects("D9"));
		// A limit of 2 returns the first two keys. The next line expects 0 to mean no limit.
		assertEquals(List.of("a.txt", "b.txt"), cliente.listarObjects("D9", 2));
		assertEquals(List.of("a.txt", "b.txt", "sub/c.txt"), cliente.listarObjects("D9", 0));
		// A string second argument filters by a prefix inside the dir3.
		assertEquals(List.of("sub/c.txt"), cliente.listarObjects("D9", "sub/"));
	}

	@Test
	void deleteObjectComprobandoPermisos() throws Exception {
		cliente.saveObject("D10", "f.sig", fichero("firma"), metadato());
		cliente.saveObject("D10", "e.pdf", fichero("e"), metadatoENI("e.pdf", "f.sig"));
		cliente.saveObject("D10", "leido.txt", fichero("l"), metadato("app1"));
		cliente.saveObject("D10", "acceso.txt", fichero("a"), metadato());
		cliente.addAccessObject("D10", "acceso.txt", List.of("app2"));
		cliente.saveObject("D10", "libre.txt", fichero("l"), metadato());

		// Deleting a signed ENI document with the flag true also deletes its signature.
		cliente.deleteObject("D10", "e.pdf", true);
		assertFalse(cliente.existsObject("D10", "e.pdf"));
		assertFalse(cliente.existsObject("D10", "f.sig"));
		// With false, an object whose metadata lists readers is refused. So is one given readers
		// later through addAccessObject.
		assertThrows(EcsPermisoException.class, () -> cliente.deleteObject("D10", "leido.txt", false));
		assertThrows(EcsPermisoException.class, () -> cliente.deleteObject("D10", "acceso.txt", false));
		assertTrue(cliente.existsObject("D10", "acceso.txt"));
		// An object with no readers can be deleted with false.
		cliente.deleteObject("D10", "libre.txt", false);
		assertFalse(cliente.existsObject("D10", "libre.txt"));
	}

	@Test
	void permisoDelObjeto() throws Exception {
		cliente.saveObject("D11", "a.txt", fichero("a"), metadato());
		final EcsPermiso ecsPermiso = new EcsPermiso();
		ecsPermiso.setKey("a.txt");
		ecsPermiso.setListadoApp(List.of("app1", "app2"));

		// Setting the permission replaces the reader list. The read on the last line shows the
		// content is unchanged.
		cliente.setPermisoObject("D11", ecsPermiso);
		final EcsPermiso leido = cliente.getPermisoObject("D11", "a.txt");
		assertEquals("a.txt", leido.getKey());
		assertEquals(List.of("app1", "app2"), leido.getListadoApp());
		assertEquals("a", leer(cliente.readObject("D11", "a.txt").getContenido()));
	}

	@Test
	void accesosDelObjeto() throws Exception {
		cliente.saveObject("D12", "a.txt", fichero("a"), metadato());
		// Readers come back in the order they were added.
		cliente.addAccessObject("D12", "a.txt", List.of("app1", "app2", "app3", ACCESS_KEY_ID));
		assertEquals(List.of("app1", "app2", "app3", ACCESS_KEY_ID), cliente.getAccessObject("D12", "a.txt"));

		// Removes only the listed application.
		cliente.deleteAccessObject("D12", "a.txt", List.of("app2"));
		assertEquals(List.of("app1", "app3", ACCESS_KEY_ID), cliente.getAccessObject("D12", "a.txt"));
		// The form that takes the bucket removes only this client's own access key id.
		cliente.deleteAccessObject("D12", BUCKET, "a.txt");
		assertEquals(List.of("app1", "app3"), cliente.getAccessObject("D12", "a.txt"));
		// The two-argument form clears every reader and leaves an empty list.
		cliente.deleteAccessObject("D12", "a.txt");
		assertEquals(new ArrayList<>(), cliente.getAccessObject("D12", "a.txt"));
	}

	@Test
	void tamanioDelDir3() throws Exception {
		cliente.saveObject("D13", "a.txt", fichero("123"), metadato());
		// The pause keeps a.txt's last-modified time earlier than b.txt's, so the date filter can
		// separate them.
		Thread.sleep(1100);
		cliente.saveObject("D13", "b.txt", fichero("12345"), metadato());
		// D130 shares the prefix D13 and must not be counted.
		cliente.saveObject("D130", "c.txt", fichero("1234567"), metadato());

		final EcsSearch total = cliente.getSizeByDir3("D13");
		assertEquals(2, total.getTotalObject());
		// 3 + 5 bytes from a.txt and b.txt; c.txt's 7 bytes belong to D130.
		assertEquals(8, total.getTotalTamanioObject());

		// Reads b.txt's modification time straight from the mock with its own S3 client, bypassing
		// the library.
		final Date modificacionB = S3_MOCK.createS3Client().getObjectMetadata(BUCKET, "D13/b.txt").getLastModified();
		final EcsSearch desde = cliente.getSizeByDir3ByDate("D13", modificacionB);
		// Only b.txt counts, so the filter includes an object modified exactly at the given date
		// and excludes the older a.txt.
		assertEquals(1, desde.getTotalObject());
		assertEquals(5, desde.getTotalTamanioObject());
	}

}
