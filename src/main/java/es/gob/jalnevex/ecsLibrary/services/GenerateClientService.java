package es.gob.jalnevex.ecsLibrary.services;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Clase que permite crear la conexion a la ECS, autentificando y creando un cliente.</p>
 */
public class GenerateClientService {
	
	protected String s3Protocol;
	protected String s3SignerOverride;
	protected String s3Region;
	protected String s3Endpoint;
	protected String s3AccessKeyId;
	protected String s3SecretKey;
	protected String s3Bucket;
	
	protected AmazonS3 amazonS3;
	
	/**
	 * <p>Metodo que genera el cliente para trabajar con S3, con los argumentos ya proporcionados.</p>
	 * @return El cliente para trabajar con S3 ya instanciado.
	 */
	protected AmazonS3 getS3Client() {
		// Second argument is the signing region used with this custom endpoint.
		final AwsClientBuilder.EndpointConfiguration endpointConfiguration = new AwsClientBuilder.EndpointConfiguration(s3Endpoint, s3Region);
		final ClientConfiguration clientConfiguration = new ClientConfiguration();
		
		// HTTPS only when s3Protocol matches it ignoring case; null, empty or any other value
		// falls back to HTTP.
		clientConfiguration.setProtocol(StringUtils.isNotEmpty(s3Protocol) && s3Protocol.equalsIgnoreCase(Protocol.HTTPS.toString()) ? Protocol.HTTPS : Protocol.HTTP);
		clientConfiguration.setSignerOverride(s3SignerOverride);
		final BasicAWSCredentials credentials = new BasicAWSCredentials(s3AccessKeyId, s3SecretKey);

		// Path-style access keeps the bucket in the URL path, not the host name, so the endpoint
		// needs no per-bucket host names. Each call builds a new client.
		return AmazonS3ClientBuilder
            .standard()
            .withCredentials(new AWSStaticCredentialsProvider(credentials))
            .withEndpointConfiguration(endpointConfiguration)
            .withClientConfiguration(clientConfiguration)
            .withPathStyleAccessEnabled(true)
            .build();
	}
	
	
}
