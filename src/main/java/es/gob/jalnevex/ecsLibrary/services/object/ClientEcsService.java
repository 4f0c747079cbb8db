package es.gob.jalnevex.ecsLibrary.services.object;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.ecsPermisos.EcsPermiso;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.exception.EcsPermisoException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Clase para crear los cliente de la aplicación para la ECS.
 */

public interface ClientEcsService {

	/**
	 * Metodo que guarda el objeto en la ECS, y guarda los metadatos que se añaden.
	 * 
	 * @param dir3
	 * @param key
	 * @param file
	 * @param metaData
	 * @return
	 * @throws EcsMetadataValidationException
	 * @throws EcsPermisoException 
	 * @throws IOException
	 */
	public String saveObject(String dir3, String key, File file, EcsMetadato metaData) throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException;

	/**
	 * Metodo que guarda el objeto en la ECS, y guarda los metadatos definidos en la ENI que se añaden.
	 * 
	 * @param dir3
	 * @param key
	 * @param file
	 * @param metaDataENI
	 * @return
	 * @throws EcsMetadataValidationException
	 * @throws EcsPermisoException 
	 * @throws IOException
	 */
	public String saveObject(String dir3, String key, File file, EcsMetadatoENI metaDataENI) throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException;
	
	/**
	 * Metodo que actualiza el fichero en la ECS, y guarda los metadatos que se le añaden. Por configurar, para añadir si metadato, aún más.
	 * 
	 * @param dir3
	 * @param key
	 * @param file
	 * @param metaData
	 * @throws IOException
	 * @throws EcsMetadataValidationException
	 * @throws EcsException 
	 * @throws EcsPermisoException 
	 */
	public void modifyObject(String dir3, String key, File file, EcsMetadato metaData, boolean forzarModificacion) throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException;

	/**
	 * Metodo que actualiza el fichero en la ECS, y guarda los metadatos que se le añaden. Por configurar, para añadir si metadato, aún más.
	 * 
	 * @param dir3 - Dir3 asociado a la unidad gestora.
	 * @param key - Clave del objeto existente en la ECS.
	 * @param file - Fichero correspondiente al objeto que se desea guardar.
	 * @param metaDataENI - Metadatos ENI del objeto que se va a modificar.
	 * @param forzarModificacion - Boolean para indicar si se sustituye el objeto aunque haya aplicaciones con permiso o acceso sobre él.
	 * @throws IOException
	 * @throws EcsMetadataValidationException
	 * @throws EcsException 
	 * @throws EcsPermisoException 
	 */
	public void modifyObject(String dir3, String key, File file, EcsMetadatoENI metaDataENI, boolean forzarModificacion) throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException;
	
	/**
	 * Metodo que recupera el fichero con el nombre de partida, lo modifica en la ECS, y guarda los nuevos metadatos. Por configurar, para añadir si metadato, aún más.
	 * 
	 * @param dir3
	 * @param keyOld
	 * @param keyNew
	 * @throws IOException 
	 * @throws EcsMetadataValidationException 
	 * @throws EcsException 
	 */
	public void renameObject(String dir3, String keyOld, String keyNew) throws EcsException, IOException, EcsMetadataValidationException;
	
	/**
	 * Metodo que permite añadir permisos a un objeto concreto.
	 * 
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param ecsPermiso Permiso que se le va a asignar al objeto, con la key del objeto al cual le vamos a cambiar los permisos.
	 * @throws EcsException 
	 * @throws IOException 
	 * @throws EcsMetadataValidationException 
	 */
	public void setPermisoObject(String dir3, EcsPermiso ecsPermiso) throws EcsMetadataValidationException, IOException, EcsException;

	/**
	 * Metodo para obtener el permiso asociado al objeto.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key del objeto para la cual se desean obtener los permisos.
	 * @return Objeto con los permisos asociados al objeto.
	 * @throws IOException
	 * @throws EcsException
	 */
	public EcsPermiso getPermisoObject(String dir3, String key) throws IOException, EcsException;
	
	/**
	 * Metodo que añade al objeto una lista de acceso que le permita poder consultar el objeto.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key del objeto para la cual queremos añadir la lista.
	 * @param access Lista de personas con acceso.
	 * @throws EcsException
	 */
	public void addAccessObject(String dir3, String key, List<String> access) throws EcsException;

	/**
	 * Metodo que recupera todos los acceso de un objeto.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key del objeto para la cual queremos obtener los accesos.
	 * @return Listado de personas con acceso en su cuenta.
	 * @throws EcsException
	 */
	public List<String> getAccessObject(String dir3, String key) throws EcsException;
	
	/**
	 * Metodo que elimina accesos individuales asociados al objeto.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key del objeto para la cual queremos eliminar la lista.
	 * @param access Lista de personas con acceso. Debe ser el account de cada usuario.
	 * @throws EcsException
	 */
	public void deleteAccessObject(String dir3, String key, List<String> access) throws EcsException;
	
	/**
	 * Metodo que elimina todo el listado de acceso individuales al objeto.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key del objeto para la cual queremos eliminar la lista.
	 * @throws EcsException
	 */
	public void deleteAccessObject(String dir3, String key) throws EcsException;
	
	/**
	 * Metodo que elimina el acceso de una persona específica, de todo el listado de acceso individuales al objeto.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param bucket Bucket donde se encuentra el objeto.
	 * @param key Key del objeto para la cual queremos eliminar el acceso de la cuenta configurada (s3.accessKeyId).
	 * @throws EcsException 
	 * @throws EcsMetadataValidationException 
	 */
	public void deleteAccessObject(String dir3, String bucket, String key) throws EcsMetadataValidationException, EcsException;
	

	/**
	 * Metodo que recupera un objeto de la ECS en base a dir3 y key.
	 * 
	 * @param dir3
	 * @param key
	 * @return
	 * @throws IOException
	 * @throws EcsException 
	 */
	public EcsResponse readObject(String dir3, String key) throws IOException, EcsException;
	
	/**
	 * Metodo que recupera en un objeto de la ECS en base a dir3 y key. El objeto a recuperar
	 * es el almacenado en el bucket especificado
	 * @param dir3
	 * @param bucket
	 * @param key
	 * @return
	 * @throws IOException
	 * @throws EcsException 
	 */
	public EcsResponse readObject(String dir3, String bucket, String key) throws IOException, EcsException;
	
	/**
	 * Metodo que devuelve un ecsMetadato de un objeto concreto, solo podrá ser los metadatos básicos.
	 * 
	 * @param dir3
	 * @param key
	 * @return
	 * @throws IOException
	 * @throws EcsException 
	 */
	public EcsMetadato getMetadatosObject(String dir3, String key) throws IOException, EcsException;
	
	/**
	 * Metodo que devuelve un ecsMetadato ENI de un objeto concreto, solo podrá ser la versión ENI del metadato.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto
	 * @param key - Key para distinguir al objeto respecto al resto de objetos almacenados en la cuenta de la unidad gestora.
	 * @return Objeto de tipo EcsMetadatoENI con los metadatos del objeto.
	 * @throws IOException
	 * @throws EcsException 
	 */
	public EcsMetadatoENI getMetadatosObjectENI(String dir3, String key) throws IOException, EcsException;
	
	/**
	 * Metodo que copia un objeto dentro de un dir3, con una key distinta.
	 * @param dir3 - Dir3 asociado a la unidad gestora.
	 * @param srcKey - Key asociado al objeto origen dentro de la ECS.
	 * @param destKey - Key asociada al objeto destino dentro de la ECS.
	 * @param newKeyFirma - Key de la copia de la firma, si el objeto es ENI y tiene firma.
	 * @throws EcsException
	 * @throws IOException
	 * @throws EcsMetadataValidationException
	 */
	public void copyObject(String dir3, String srcKey, String destKey, String newKeyFirma ) throws EcsException, IOException, EcsMetadataValidationException;
	
	/**
	 * Metodo para saber si el objeto se encuentra en la ECS.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key del objeto que se desea saber si existe o no en la ECS.
	 * @return true si existe, false si no existe.
	 * @throws EcsException 
	 */
	public boolean existsObject(String dir3, String key) throws EcsException;

	/**
	 * Metodo que devuelve un listado de objeto de un dir3 específico.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @return lista con todas las keys que se encuentran en la ECS asociado al dir3 pasado como parámetro.
	 * @throws EcsException 
	 */
	public List<String> listarObjects(String dir3) throws EcsException;
	
	/**
	 * Metodo que devuelve un listado de objeto de un dir3 específico.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param maxkeys Numero máximo de objetos para retornar en una llamada (No aplica a otras llamadas).
	 * @return lista con todas las keys que se encuentran en la ECS asociado al dir3 pasado como parámetro.
	 * @throws EcsException 
	 */
	public List<String> listarObjects(String dir3, int maxkeys) throws EcsException;
	
	/**
	 * Metodo que devuelve un listado de objeto de un dir3 y una key específica. Es decir, una key de todo el listado de keys dentro de un dir3.
	 * @param dir3 Dir 3 de la unidad gestora propietaria del objeto.
	 * @param key Key a buscar en toda la cuenta. Puede servir para encontrar alguna key dentro de un folder (es decir dentro de su directorio).
	 * @return lista con todas las keys que se encuentran en la ECS asociado al dir3 pasado como parámetro.
	 * @throws EcsException 
	 */
	public List<String> listarObjects(String dir3, String key) throws EcsException;

	/**
	 * Borrar un objeto. 
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @param key - Key para distinguir al objeto respecto al resto de objetos almacenados en la cuenta de la unidad gestora.
	 * @param forzarEliminacion - Boolean para indicar si se borra el objeto aunque haya aplicaciones con permiso o acceso sobre él.
	 * @throws IOException
	 * @throws EcsException 
	 * @throws EcsPermisoException 
	 */
	public void deleteObject(String dir3, String key, boolean forzarEliminacion) throws EcsPermisoException, IOException, EcsException;

	/**
	 * Metodo que calcula el espacio que usa un concreto dir3 en bytes y su numero de objetos.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @return Valor en Bytes del espacio total de fichero.
	 * @throws EcsException 
	 */
	public EcsSearch getSizeByDir3(String dir3) throws EcsException ;

	/**
	 * Metodo que calcula el espacio que usa un concreto dir3 en bytes, su numero de objetos y su última modificación.
	 * 
	 * @param dir3 - Dir3 de la unidad gestora propietaria del objeto.
	 * @param date - Fecha en la que se desea saber el total subido desde esa fecha y el número total de objetos.
	 * @return Valor en Bytes del espacio total de fichero, el número total de objetos y la última fecha de modificación del objeto.
	 * @throws EcsException 
	 */
	public EcsSearch getSizeByDir3ByDate(String dir3, Date date) throws EcsException;
}
