/*
 * Maps the mdfe_nfe table, each row tying one MdfeCabecalho to an NF-e recorded both as a link to
 * NfeCabecalho and as a chave_nfe string, plus an xml column of raw bytes. Several rows can share
 * one header through mdfe_cabecalho_id, and both links load eagerly by JPA's ManyToOne default.
 */
package br.com.galrivik.model.mdfe;

import br.com.galrivik.model.nfe.NfeCabecalho;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "mdfe_nfe")
public class MdfeNfe implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private MdfeCabecalho mdfeCabecalho;
	private byte[] xml;
	private NfeCabecalho nfeCabecalho;
	private String chaveNfe;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "mdfe_cabecalho_id")
	public MdfeCabecalho getMdfeCabecalho() {
		return mdfeCabecalho;
	}

	public void setMdfeCabecalho(MdfeCabecalho mdfeCabecalho) {
		this.mdfeCabecalho = mdfeCabecalho;
	}

	/**
	 * Lob maps the byte array to a large-object column; the bytes are stored as given, with no
	 * encoding or charset applied here.
	 */
	@Lob
	@Column(name = "xml")
	public byte[] getXml() {
		return xml;
	}

	public void setXml(byte[] xml) {
		this.xml = xml;
	}

	@ManyToOne
	@JoinColumn(name = "nfe_cabecalho_id")
	public NfeCabecalho getNfeCabecalho() {
		return nfeCabecalho;
	}

	public void setNfeCabecalho(NfeCabecalho nfeCabecalho) {
		this.nfeCabecalho = nfeCabecalho;
	}

	/**
	 * chaveNfe is kept apart from nfeCabecalho, so a row can carry a key even when
	 * nfe_cabecalho_id is null, and the two are not checked against each other.
	 */
	@Column(name = "chave_nfe")
	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}
}
