/*
 * Basic metadata plus the ENI document identifier, the signature key and the ENI flag.
 * MetadataConverterENI requires the identifier when writing and treats the signature key as
 * optional.
 */
package es.gob.jalnevex.ecsLibrary.ecsMetadatos;

/**
 * Metadatos de un objeto almacenado en la ECS como documento ENI.
 */
public class EcsMetadatoENI extends EcsMetadato {

	/** Identificador del documento ENI. */
	private String identificadorDocumento;

	/** Key del objeto que guarda la firma del documento, dentro del mismo dir3. */
	private String idFirma;

	/** Flag que indica si el documento es ENI. */
	private boolean eni;

	public String getIdentificadorDocumento() {
		return identificadorDocumento;
	}

	public void setIdentificadorDocumento(final String identificadorDocumento) {
		this.identificadorDocumento = identificadorDocumento;
	}

	public String getIdFirma() {
		return idFirma;
	}

	public void setIdFirma(final String idFirma) {
		this.idFirma = idFirma;
	}

	/**
	 * False until set, as the default for a boolean field. The converter stores it as text and
	 * parses it back.
	 */
	public boolean isEni() {
		return eni;
	}

	public void setEni(final boolean eni) {
		this.eni = eni;
	}

}
