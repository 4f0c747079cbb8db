package es.gob.jalnevex.ecsLibrary.util;

/**
 * <p>Clase que contiene las propiedades que puede y debe tener el Consumer de la ECS.</p>
 */
public class ConsumerProperties {

	/**
	 * Constructor de la clase.
	 */
	private ConsumerProperties() {
		
	}
	
	/** S3 endpoint */
	public static final String S3_ENDPOINT = "s3.endpoint";

	/** Access ID de la cuenta en ECS */
	public static final String S3_ACCESS_KEY_ID = "s3.accessKeyId";

	/** Secret Key de la cuenta en ECS */
	public static final String S3_SECRET_KEY = "s3.secretKey";

	/** Bucket por defecto para la cuenta */
	public static final String S3_BUCKET = "s3.bucket";
	
	/** Region de la cuenta */
	public static final String S3_REGION = "s3.region";

	/** Tipo de firma del cliente */
	public static final String S3_SIGNERTYPE = "s3.signerType";
	
	/** Protocolo de conexion */
	public static final String S3_PROTOCOLO = "s3.protocolo";

}
