/*
 * Checks that each message starts with the cause chosen for its HTTP status and carries the
 * context values.
 */
package es.gob.jalnevex.ecsLibrary.exception;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Pruebas de los mensajes de error según el código HTTP de la ECS.
 */
class UtilExceptionEcsTest {

	@Test
	void mensajeSegunCodigoHttp() {
		assertTrue(UtilExceptionEcs.parseaMensaje("E1", "ecs", "a.pdf", 404, "NoSuchKey").getMessage().startsWith("El objeto no existe"));
		assertTrue(UtilExceptionEcs.parseaMensaje("E1", "ecs", "a.pdf", 403, "AccessDenied").getMessage().startsWith("Acceso denegado"));
		// 500 has no specific cause, so the test checks the generic prefix plus the dir3, the
		// status and the original message.
		final String generico = UtilExceptionEcs.parseaMensaje("E1", "ecs", "a.pdf", 500, "InternalError").getMessage();
		assertTrue(generico.startsWith("Error al acceder") && generico.contains("E1") && generico.contains("500")
				&& generico.contains("InternalError"), generico);
	}

}
