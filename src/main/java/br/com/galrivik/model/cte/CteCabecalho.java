/*
 * Maps one CT-e header row in cte_cabecalho: identifying numero, serie and chave, an emission
 * timestamp, status flags, service and cargo values, tax values, route endpoints and the parties
 * involved. Plain values are columns, while cities, states, the issuing Empresa and two Fornecedor
 * parties are many-to-one foreign keys, loaded eagerly by JPA default whenever a header is read.
 * CteCabecalhoFilter carries a String numero matching the type of the numero column here.
 */
package br.com.galrivik.model.cte;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * CT-e header. The HQL of CtesCabecalhos names it Cte.
 */
@Entity(name = "Cte")
@Table(name = "cte_cabecalho")
public class CteCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String nome;
	/**
	 * numero is a String while serie is an Integer, so ordering or comparing on numero is textual;
	 * for example "10" sorts before "9".
	 */
	private String numero;
	private Integer serie;
	private String chave;
	private Date dhemi;
	/**
	 * autorizada, cancelada and sinc start false in Java so a new header is inserted with false;
	 * the columnDefinition defaults only shape the columns when the schema is generated from this
	 * mapping.
	 */
	private Boolean autorizada = false;
	private Boolean cancelada = false;
	private Boolean sinc = false;
	private Empresa empresa;
	private String cfop;
	private String naturezaOperacao;
	/**
	 * These values are Double wrappers, so each may be null when unset, and sums of them follow
	 * binary floating point, as in 0.1 + 0.2 giving 0.30000000000000004.
	 */
	private Double valorTotalServico;
	private Double valorReceber;
	private Double valorComponente;
	private String nomeComponente;
	private Double valorTotalCarga;
	private String nomeProdutoPredominante;
	private String tipoMedida;
	private Double quantidadeCarga;
	private String chaveNfe;
	private String rntrc;
	private String obs;
	private String cstIcms;
	private Double valorBcIcms;
	private Double aliquotaIcms;
	private Double valorIcms;
	private Cidade cidadeInicio;
	private Cidade cidadeFim;
	private Estado ufInicio;
	private Estado ufFim;
	private String unidadeCte;
	private Fornecedor fornecedor;
	private Fornecedor fornecedorDestinatario;
	private String tomador;
	private String responsavelSeguro;
	private String nomeSeguradora;
	private String numeroApolice;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Column(name = "numero")
	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	@Column(name = "serie")
	public Integer getSerie() {
		return serie;
	}

	public void setSerie(Integer serie) {
		this.serie = serie;
	}

	@Column(name = "chave")
	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	/**
	 * TIMESTAMP keeps both date and time; the field name dhemi differs from its column, so HQL
	 * uses dhemi while SQL uses data_emissao.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_emissao")
	public Date getDhemi() {
		return dhemi;
	}

	public void setDhemi(Date dhemi) {
		this.dhemi = dhemi;
	}

	@Column(name = "autorizada", columnDefinition = "boolean default false")
	public Boolean getAutorizada() {
		return autorizada;
	}

	public void setAutorizada(Boolean autorizada) {
		this.autorizada = autorizada;
	}

	@Column(name = "cancelada", columnDefinition = "boolean default false")
	public Boolean getCancelada() {
		return cancelada;
	}

	public void setCancelada(Boolean cancelada) {
		this.cancelada = cancelada;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	/**
	 * empresa_id ties the header to one Empresa; as a ManyToOne it is loaded eagerly with the
	 * header by JPA default.
	 */
	@ManyToOne
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Column(name = "cfop")
	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	@Column(name = "natureza_operacao")
	public String getNaturezaOperacao() {
		return naturezaOperacao;
	}

	public void setNaturezaOperacao(String naturezaOperacao) {
		this.naturezaOperacao = naturezaOperacao;
	}

	/**
	 * valorTotalServico, valorReceber and valorComponente are stored independently; nothing in
	 * this class derives one from another, so keeping them consistent rests with the code that
	 * sets them.
	 */
	@Column(name = "valor_total_servico")
	public Double getValorTotalServico() {
		return valorTotalServico;
	}

	public void setValorTotalServico(Double valorTotalServico) {
		this.valorTotalServico = valorTotalServico;
	}

	@Column(name = "valor_receber")
	public Double getValorReceber() {
		return valorReceber;
	}

	public void setValorReceber(Double valorReceber) {
		this.valorReceber = valorReceber;
	}

	@Column(name = "valor_componente")
	public Double getValorComponente() {
		return valorComponente;
	}

	public void setValorComponente(Double valorComponente) {
		this.valorComponente = valorComponente;
	}

	@Column(name = "nome_componente")
	public String getNomeComponente() {
		return nomeComponente;
	}

	public void setNomeComponente(String nomeComponente) {
		this.nomeComponente = nomeComponente;
	}

	@Column(name = "valor_total_carga")
	public Double getValorTotalCarga() {
		return valorTotalCarga;
	}

	public void setValorTotalCarga(Double valorTotalCarga) {
		this.valorTotalCarga = valorTotalCarga;
	}

	@Column(name = "nome_produto_predominante")
	public String getNomeProdutoPredominante() {
		return nomeProdutoPredominante;
	}

	public void setNomeProdutoPredominante(String nomeProdutoPredominante) {
		this.nomeProdutoPredominante = nomeProdutoPredominante;
	}

	@Column(name = "tipo_medida")
	public String getTipoMedida() {
		return tipoMedida;
	}

	public void setTipoMedida(String tipoMedida) {
		this.tipoMedida = tipoMedida;
	}

	@Column(name = "quantidade_carga")
	public Double getQuantidadeCarga() {
		return quantidadeCarga;
	}

	public void setQuantidadeCarga(Double quantidadeCarga) {
		this.quantidadeCarga = quantidadeCarga;
	}

	/**
	 * chave and chaveNfe are two separate string columns; chaveNfe is not a foreign key, so it is
	 * not checked against any nfe_cabecalho row.
	 */
	@Column(name = "chave_nfe")
	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	@Column(name = "rntrc")
	public String getRntrc() {
		return rntrc;
	}

	public void setRntrc(String rntrc) {
		this.rntrc = rntrc;
	}

	/**
	 * The text column type means obs is not held to the 255-character default JPA gives String
	 * columns.
	 */
	@Column(name = "obs", columnDefinition = "text")
	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	@Column(name = "cst_icms")
	public String getCstIcms() {
		return cstIcms;
	}

	public void setCstIcms(String cstIcms) {
		this.cstIcms = cstIcms;
	}

	/**
	 * valorBcIcms, aliquotaIcms and valorIcms are stored as given; no getter computes valorIcms
	 * from the base and the rate.
	 */
	@Column(name = "valor_bc_icms")
	public Double getValorBcIcms() {
		return valorBcIcms;
	}

	public void setValorBcIcms(Double valorBcIcms) {
		this.valorBcIcms = valorBcIcms;
	}

	@Column(name = "aliquota_icms")
	public Double getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(Double aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	@Column(name = "valor_icms")
	public Double getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(Double valorIcms) {
		this.valorIcms = valorIcms;
	}

	/**
	 * cidadeInicio and cidadeFim both reference cidade through separate foreign keys,
	 * cidade_inicio_id and cidade_fim_id, so one city can fill both; this mapping does not check
	 * them against ufInicio and ufFim.
	 */
	@ManyToOne
	@JoinColumn(name = "cidade_inicio_id")
	public Cidade getCidadeInicio() {
		return cidadeInicio;
	}

	public void setCidadeInicio(Cidade cidadeInicio) {
		this.cidadeInicio = cidadeInicio;
	}

	@ManyToOne
	@JoinColumn(name = "cidade_fim_id")
	public Cidade getCidadeFim() {
		return cidadeFim;
	}

	public void setCidadeFim(Cidade cidadeFim) {
		this.cidadeFim = cidadeFim;
	}

	/**
	 * ufInicio and ufFim point to estado through uf_inicio_id and uf_fim_id; like the city links
	 * they are eager ManyToOne references that may be null.
	 */
	@ManyToOne
	@JoinColumn(name = "uf_inicio_id")
	public Estado getUfInicio() {
		return ufInicio;
	}

	public void setUfInicio(Estado ufInicio) {
		this.ufInicio = ufInicio;
	}

	@ManyToOne
	@JoinColumn(name = "uf_fim_id")
	public Estado getUfFim() {
		return ufFim;
	}

	public void setUfFim(Estado ufFim) {
		this.ufFim = ufFim;
	}

	/**
	 * unidadeCte is a plain string, unlike Produto's unidade, which links to the unidade table.
	 */
	@Column(name = "unidade_cte")
	public String getUnidadeCte() {
		return unidadeCte;
	}

	public void setUnidadeCte(String unidadeCte) {
		this.unidadeCte = unidadeCte;
	}

	/**
	 * fornecedor and fornecedorDestinatario both reference fornecedor, through fornecedor_id and
	 * fornecedor_destinatario_id, so loading a header joins that table twice.
	 */
	@ManyToOne
	@JoinColumn(name = "fornecedor_id")
	public Fornecedor getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(Fornecedor fornecedor) {
		this.fornecedor = fornecedor;
	}

	@ManyToOne
	@JoinColumn(name = "fornecedor_destinatario_id")
	public Fornecedor getFornecedorDestinatario() {
		return fornecedorDestinatario;
	}

	public void setFornecedorDestinatario(Fornecedor fornecedorDestinatario) {
		this.fornecedorDestinatario = fornecedorDestinatario;
	}

	/**
	 * tomador is free text, not a link to Fornecedor or Cliente, so no foreign key limits its
	 * value.
	 */
	@Column(name = "tomador")
	public String getTomador() {
		return tomador;
	}

	public void setTomador(String tomador) {
		this.tomador = tomador;
	}

	/**
	 * The three insurance fields are plain strings with no link to another table.
	 */
	@Column(name = "responsavel_seguro")
	public String getResponsavelSeguro() {
		return responsavelSeguro;
	}

	public void setResponsavelSeguro(String responsavelSeguro) {
		this.responsavelSeguro = responsavelSeguro;
	}

	@Column(name = "nome_seguradora")
	public String getNomeSeguradora() {
		return nomeSeguradora;
	}

	public void setNomeSeguradora(String nomeSeguradora) {
		this.nomeSeguradora = nomeSeguradora;
	}

	@Column(name = "numero_apolice")
	public String getNumeroApolice() {
		return numeroApolice;
	}

	public void setNumeroApolice(String numeroApolice) {
		this.numeroApolice = numeroApolice;
	}
}
