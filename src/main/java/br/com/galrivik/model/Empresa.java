/*
 * Maps the empresa table: a generated id, a cnpj string, a digit count stored as
 * quantidade_digito_balanca and a many-to-one link to an NfeConfiguracaoPadrao row; Produto and
 * Usuario each point to one Empresa.
 */
package br.com.galrivik.model;

import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "empresa")
public class Empresa implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String cnpj;
	private NfeConfiguracaoPadrao nfeConfiguracaoPadrao;
	private Integer quantidadeDigitoBalanca;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "cnpj")
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * Stored as the foreign key nfe_configuracao_padrao_id; a ManyToOne is fetched eagerly by
	 * default in JPA, so loading an Empresa also loads this row, and a null value leaves the
	 * column null.
	 */
	@ManyToOne
	@JoinColumn(name = "nfe_configuracao_padrao_id")
	public NfeConfiguracaoPadrao getNfeConfiguracaoPadrao() {
		return nfeConfiguracaoPadrao;
	}

	public void setNfeConfiguracaoPadrao(NfeConfiguracaoPadrao nfeConfiguracaoPadrao) {
		this.nfeConfiguracaoPadrao = nfeConfiguracaoPadrao;
	}

	/**
	 * An Integer, not int, so a column with no value reads back as null rather than 0.
	 */
	@Column(name = "quantidade_digito_balanca")
	public Integer getQuantidadeDigitoBalanca() {
		return quantidadeDigitoBalanca;
	}

	public void setQuantidadeDigitoBalanca(Integer quantidadeDigitoBalanca) {
		this.quantidadeDigitoBalanca = quantidadeDigitoBalanca;
	}
}
