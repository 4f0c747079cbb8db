/*
 * Checks how SaveEcsUtil builds object keys with a prefix, strips the leading prefix from them and
 * builds the prefix used for searches.
 */
package es.gob.jalnevex.ecsLibrary.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import es.gob.jalnevex.ecsLibrary.exception.EcsException;

import org.junit.jupiter.api.Test;

/**
 * Pruebas de las reglas de formación de keys de SaveEcsUtil.
 */
class SaveEcsUtilTest {

	@Test
	void reglasDeLasKeys() throws Exception {
		assertEquals("E1/a.pdf", SaveEcsUtil.createKeySaveECS("E1", "a.pdf", true));
		assertEquals("a.pdf", SaveEcsUtil.createKeySaveECS("", "a.pdf", false));
		assertEquals("a.pdf", SaveEcsUtil.createKeySaveECS(null, "a.pdf", false));
		// The prefix may be blank only when the flag is false; with true it must be present.
		assertThrows(EcsException.class, () -> SaveEcsUtil.createKeySaveECS("", "a.pdf", true));

		// Only the first path segment is stripped, so nested folders remain.
		assertEquals("a/b.pdf", SaveEcsUtil.deleteDir3FromKey("E1/a/b.pdf"));
		assertEquals("b.pdf", SaveEcsUtil.deleteDir3FromKey("b.pdf"));
		// When nothing follows the slash, the key comes back unchanged.
		assertEquals("E1/", SaveEcsUtil.deleteDir3FromKey("E1/"));

		assertEquals("E1/", SaveEcsUtil.formaDir3Search("E1"));
		// A null prefix is rejected rather than producing a slash-only search.
		assertThrows(EcsException.class, () -> SaveEcsUtil.formaDir3Search(null));
	}

}
