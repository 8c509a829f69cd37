/*
 * Maps the produto table: scalar columns for code, name, details, EAN code, sale value and a day
 * count, plus many-to-one links to Ncm, Cest, Empresa and Unidade stored as the foreign keys
 * ncm_id, cest_id, empresa_id and unidade_id. All mapping annotations sit on getters, so JPA
 * reaches every column through the getter and setter pairs. By JPA's ManyToOne default the four
 * links are loaded eagerly with the product, so a Produto read from a closed session still has
 * them.
 */
package br.com.galrivik.model;

import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.Ncm;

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
@Table(name = "produto")
public class Produto implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String codigo;
	private String nome;
	private String detalhes;
	private Ncm ncm;
	private String ncmMigracao;
	private Cest cest;
	/**
	 * No initializer, so ativo is null on a new instance until set; code testing it has to handle
	 * null as well as true and false.
	 */
	private Boolean ativo;
	private Empresa empresa;
	/**
	 * Initialised to false so a new product is inserted with false even if setSinc is never
	 * called; the boolean default false in columnDefinition only shapes the column when the schema
	 * is generated from this mapping.
	 */
	private Boolean sinc = false;
	private Unidade unidade;
	private String codigoEan;
	private Double valorDesejavelVenda;
	private Integer diasVencimentoBalanca;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "codigo")
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * The text column type means detalhes is not held to the 255-character default length JPA
	 * gives String columns.
	 */
	@Column(name = "detalhes", columnDefinition = "text")
	public String getDetalhes() {
		return detalhes;
	}

	public void setDetalhes(String detalhes) {
		this.detalhes = detalhes;
	}

	@ManyToOne
	@JoinColumn(name = "ncm_id")
	public Ncm getNcm() {
		return ncm;
	}

	public void setNcm(Ncm ncm) {
		this.ncm = ncm;
	}

	/**
	 * ncmMigracao is a plain string kept beside the ncm link; this mapping does not tie the two
	 * together, so setting one leaves the other unchanged.
	 */
	@Column(name = "ncm_migracao")
	public String getNcmMigracao() {
		return ncmMigracao;
	}

	public void setNcmMigracao(String ncmMigracao) {
		this.ncmMigracao = ncmMigracao;
	}

	@ManyToOne
	@JoinColumn(name = "cest_id")
	public Cest getCest() {
		return cest;
	}

	public void setCest(Cest cest) {
		this.cest = cest;
	}

	@Column(name = "ativo")
	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	@ManyToOne
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	@ManyToOne
	@JoinColumn(name = "unidade_id")
	public Unidade getUnidade() {
		return unidade;
	}

	public void setUnidade(Unidade unidade) {
		this.unidade = unidade;
	}

	@Column(name = "codigo_ean")
	public String getCodigoEan() {
		return codigoEan;
	}

	public void setCodigoEan(String codigoEan) {
		this.codigoEan = codigoEan;
	}

	@Column(name = "valor_desejavel_venda")
	public Double getValorDesejavelVenda() {
		return valorDesejavelVenda;
	}

	public void setValorDesejavelVenda(Double valorDesejavelVenda) {
		this.valorDesejavelVenda = valorDesejavelVenda;
	}

	@Column(name = "dias_vencimento_balanca")
	public Integer getDiasVencimentoBalanca() {
		return diasVencimentoBalanca;
	}

	public void setDiasVencimentoBalanca(Integer diasVencimentoBalanca) {
		this.diasVencimentoBalanca = diasVencimentoBalanca;
	}
}
