/*
 * Command-line walk-through of the client. It loads connection properties from a file, then saves,
 * reads, lists, measures and deletes one file in the given dir3, printing each result. The file
 * name doubles as the object key, so every step addresses the same object.
 */
package es.gob.jalnevex.ecsLibrary;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.services.object.ClientEcsService;
import es.gob.jalnevex.ecsLibrary.services.object.impl.ClientEcsServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Ejemplo de uso de la librería: guarda un fichero, lo lee, lista el dir3, calcula su tamaño y lo borra.
 * Uso: Example fichero.properties dir3 fichero
 */
public class Example {

	/**
	 * Constructor de la clase.
	 */
	private Example() {

	}

	public static void main(final String[] args) throws IOException {
		final Properties properties = new Properties();
		// Arguments are used by position; fewer than three throw ArrayIndexOutOfBoundsException.
		try (InputStream in = new FileInputStream(args[0])) {
			properties.load(in);
		}
		final String dir3 = args[1];
		final File file = new File(args[2]);
		final ClientEcsService cliente = new ClientEcsServiceImpl(properties);

		try {
			// new EcsMetadato() has a null application list, so MetadataConverter stores only the
			// key.
			System.out.println("Guardado: " + cliente.saveObject(dir3, file.getName(), file, new EcsMetadato()));
			final EcsResponse ecsResponse = cliente.readObject(dir3, file.getName());
			// try-with-resources closes the content stream once it has been read to count its
			// bytes.
			try (InputStream contenido = ecsResponse.getContenido()) {
				System.out.println("Leído: " + ecsResponse.getKey() + " (" + contenido.readAllBytes().length + " bytes)");
			}
			System.out.println("Keys del dir3 " + dir3 + ": " + cliente.listarObjects(dir3));
			final EcsSearch ecsSearch = cliente.getSizeByDir3(dir3);
			System.out.println("Tamaño del dir3 " + dir3 + ": " + ecsSearch.getTotalObject() + " objetos, "
					+ ecsSearch.getTotalTamanioObject() + " bytes");
			cliente.deleteObject(dir3, file.getName(), true);
			System.out.println("Borrado: " + file.getName());
		} catch (final EcsException e) {
			// Only library errors end with exit code 1. An IOException propagates out of main.
			System.err.println("Error de la librería ECS (" + e.getClass().getSimpleName() + "): " + e.getMessage());
			System.exit(1);
		}
	}

}
