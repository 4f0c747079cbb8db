/*
 * Unit tests of the metadata converters with no server involved. They cover validation failures
 * first, then a round trip through S3 user metadata for objects with no applications and no
 * signature.
 */
package es.gob.jalnevex.ecsLibrary.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.s3.model.ObjectMetadata;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Pruebas de la validación y conversión de los metadatos.
 */
class MetadataConverterTest {

	@Test
	void validaKeyYMetadatos() {
		// An empty key, null basic metadata and null ENI metadata must each fail with the
		// validation exception. The last case relies on the ENI converter calling the basic one
		// first.
		assertThrows(EcsMetadataValidationException.class, () -> MetadataConverter.convertMetadataToEcs("", new EcsMetadato()));
		assertThrows(EcsMetadataValidationException.class, () -> MetadataConverter.convertMetadataToEcs("a.pdf", null));
		assertThrows(EcsMetadataValidationException.class, () -> MetadataConverterENI.convertMetadataToEcs("a.pdf", null));
	}

	@Test
	void metadatosSinAplicacionesNiFirma() throws Exception {
		final ObjectMetadata basico = MetadataConverter.convertMetadataToEcs("a.pdf", new EcsMetadato());
		// An empty list writes no entry, and reading that back gives an empty list rather than
		// null.
		assertFalse(basico.getUserMetadata().containsKey("listadoapp"));
		assertEquals(List.of(), MetadataConverter.convertMetadataToEcs(basico).getListadoApp());
		// Basic metadata has no identifier, so it is not ENI.
		assertFalse(MetadataConverterENI.isObjectENI(basico));

		final EcsMetadatoENI ecsMetadatoENI = new EcsMetadatoENI();
		ecsMetadatoENI.setIdentificadorDocumento("a.pdf");
		ecsMetadatoENI.setEni(true);
		// Only the identifier and the flag are set. The missing signature key must read back as
		// null and the flag as true.
		final ObjectMetadata eni = MetadataConverterENI.convertMetadataToEcs("a.pdf", ecsMetadatoENI);
		assertTrue(MetadataConverterENI.isObjectENI(eni));
		assertNull(MetadataConverterENI.getIdFirmaENI(eni));
		assertTrue(MetadataConverterENI.convertMetadataToEcs(eni).isEni());
	}

}
