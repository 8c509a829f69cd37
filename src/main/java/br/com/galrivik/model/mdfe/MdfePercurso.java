/*
 * Maps the mdfe_percurso table: a generated id and a many-to-one link to an MdfeCabecalho through
 * mdfe_cabecalho_id, so one header can have many rows here.
 */
package br.com.galrivik.model.mdfe;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "mdfe_percurso")
public class MdfePercurso implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private MdfeCabecalho mdfeCabecalho;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * No cascade is set, so the header has to be persisted already, or in the same flush, before a
	 * row referencing it is saved; it is loaded eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "mdfe_cabecalho_id")
	public MdfeCabecalho getMdfeCabecalho() {
		return mdfeCabecalho;
	}

	public void setMdfeCabecalho(MdfeCabecalho mdfeCabecalho) {
		this.mdfeCabecalho = mdfeCabecalho;
	}
}
