/*
 * Maps the cest table: a generated id, a cod_cest code, a cod_ncm text and a descricao; Produto
 * links to one row through cest_id.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cest")
public class Cest implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	/**
	 * The property names keep their underscores, so HQL has to say cod_cest and cod_ncm, not
	 * camel-case forms.
	 */
	private String cod_cest;
	private String cod_ncm;
	private String descricao;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "cod_cest")
	public String getCod_cest() {
		return cod_cest;
	}

	public void setCod_cest(String cod_cest) {
		this.cod_cest = cod_cest;
	}

	/**
	 * cod_ncm is text rather than a link to Ncm, so it is not matched against ncm rows.
	 */
	@Column(name = "cod_ncm", columnDefinition = "text")
	public String getCod_ncm() {
		return cod_ncm;
	}

	public void setCod_ncm(String cod_ncm) {
		this.cod_ncm = cod_ncm;
	}

	@Column(name = "descricao", columnDefinition = "text")
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
