/*
 * JPA entity for the mdfe_cabecalho table, holding one Mdfe header: status flags, issue and
 * closing data, route endpoints, vehicle, carrier and driver, cargo totals, stored XML payloads
 * and three child collections. The mapping annotations sit on the getters, so the persistence
 * provider uses property access and every getter/setter pair is a mapped property. A new persisted
 * value therefore needs both a getter and a setter. The child lists are owned by the children
 * through their mdfeCabecalho property and cascade every operation from the header.
 */
package br.com.galrivik.model.mdfe;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "mdfe_cabecalho")
public class MdfeCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private Integer numero;
	private String chave;
	/**
	 * New headers start not authorized, not cancelled and not closed. The column definitions
	 * repeat this default in the database when the schema is generated from these mappings.
	 */
	private Boolean autorizada = false;
	private Boolean cancelada = false;
	private Boolean encerrada = false;
	/**
	 * The series defaults to 1 until set.
	 */
	private Integer serie = 1;

	private TipoEmitEnum tipoEmit;
	private TipoTranspEnum tipoTransp;

	private Date dhemi;
	private Cidade cidadeInicio;
	private Estado ufInicio;

	private Cidade cidadeFim;
	private Estado ufFim;

	private Veiculo veiculo;
	private Transportadora transportadora;

	private String nomeCondutor;
	private String cpfCondutor;
	private TipoRodEnum tipoRodEnum;
	private TipoCarEnum tipoCarEnum;
	private Double pesoBrutoCarga;
	private Double valorCarga;
	private String chaveDoc;

	private String retorno;
	private String protocolo;
	private String obs;

	private String ciot;
	private Date dhEncerramento;
	private Usuario usuarioEncerramento;
	private Usuario usuarioEmissao;
	private byte[] xml;
	private byte[] xmlEncerramento;
	/**
	 * The lists start empty rather than null, so callers can add children to a new header without
	 * a null check.
	 */
	private List<MdfeNfe> nfeList = new ArrayList<>();
	private List<MdfeCte> cteList = new ArrayList<>();
	private List<MdfePercurso> percursoList = new ArrayList<>();
	private Boolean sinc = false;
	private Long idSinc;

	/**
	 * Evaluated for every instance, including those the provider creates when loading, where the
	 * loaded company then replaces it. If Logado.getEmpresa() returns null, saving fails on the
	 * non-null empresa_id join column.
	 */
	private Empresa empresa = Logado.getEmpresa();

	/**
	 * IDENTITY generation leaves id null until the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "chave")
	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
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

	@Column(name = "encerrada", columnDefinition = "boolean default false")
	public Boolean getEncerrada() {
		return encerrada;
	}

	public void setEncerrada(Boolean encerrada) {
		this.encerrada = encerrada;
	}

	@Column(name = "serie")
	public Integer getSerie() {
		return serie;
	}

	public void setSerie(Integer serie) {
		this.serie = serie;
	}

	@Column(name = "numero")
	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	/**
	 * The start and end states and cities are required join columns; a header missing any of them
	 * cannot be saved.
	 */
	@ManyToOne
	@JoinColumn(name = "uf_inicio_id", nullable = false)
	public Estado getUfInicio() {
		return ufInicio;
	}

	public void setUfInicio(Estado ufInicio) {
		this.ufInicio = ufInicio;
	}

	@ManyToOne
	@JoinColumn(name = "cidade_inicio_id", nullable = false)
	public Cidade getCidadeInicio() {
		return cidadeInicio;
	}

	public void setCidadeInicio(Cidade cidadeInicio) {
		this.cidadeInicio = cidadeInicio;
	}

	@ManyToOne
	@JoinColumn(name = "cidade_fim_id", nullable = false)
	public Cidade getCidadeFim() {
		return cidadeFim;
	}

	public void setCidadeFim(Cidade cidadeFim) {
		this.cidadeFim = cidadeFim;
	}

	@ManyToOne
	@JoinColumn(name = "uf_fim_id", nullable = false)
	public Estado getUfFim() {
		return ufFim;
	}

	public void setUfFim(Estado ufFim) {
		this.ufFim = ufFim;
	}

	/**
	 * The issue date and time is stored as a timestamp and is required on save.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_emissao", nullable = false)
	public Date getDhemi() {
		return dhemi;
	}

	public void setDhemi(Date dhemi) {
		this.dhemi = dhemi;
	}

	@Column(name = "ciot", length = 20)
	public String getCiot() {
		return ciot;
	}

	public void setCiot(String ciot) {
		this.ciot = ciot;
	}

	@Column(name = "obs", columnDefinition = "text")
	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	/**
	 * Nullable, unlike the issue date, so headers can be saved before any closing data exists.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_encerramento")
	public Date getDhEncerramento() {
		return dhEncerramento;
	}

	public void setDhEncerramento(Date dhEncerramento) {
		this.dhEncerramento = dhEncerramento;
	}

	@ManyToOne
	@JoinColumn(name = "usuario_encerramento_id")
	public Usuario getUsuarioEncerramento() {
		return usuarioEncerramento;
	}

	public void setUsuarioEncerramento(Usuario usuarioEncerramento) {
		this.usuarioEncerramento = usuarioEncerramento;
	}

	@ManyToOne
	@JoinColumn(name = "usuario_emissao_id")
	public Usuario getUsuarioEmissao() {
		return usuarioEmissao;
	}

	public void setUsuarioEmissao(Usuario usuarioEmissao) {
		this.usuarioEmissao = usuarioEmissao;
	}

	/**
	 * Stored as a large object; the closing payload uses the same mapping in xml_encerramento.
	 */
	@Lob
	@Column(name = "xml")
	public byte[] getXml() {
		return xml;
	}

	public void setXml(byte[] xml) {
		this.xml = xml;
	}

	/**
	 * Each child must point back to this header through its mdfeCabecalho property, because that
	 * side holds the foreign key. With cascade ALL and orphan removal, saving the header saves its
	 * children, and removing an element from the list deletes that child row on flush.
	 */
	@OneToMany(mappedBy = "mdfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
	public List<MdfeNfe> getNfeList() {
		return nfeList;
	}

	public void setNfeList(List<MdfeNfe> nfeList) {
		this.nfeList = nfeList;
	}

	@OneToMany(mappedBy = "mdfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
	public List<MdfeCte> getCteList() {
		return cteList;
	}

	public void setCteList(List<MdfeCte> cteList) {
		this.cteList = cteList;
	}

	@OneToMany(mappedBy = "mdfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
	public List<MdfePercurso> getPercursoList() {
		return percursoList;
	}

	public void setPercursoList(List<MdfePercurso> percursoList) {
		this.percursoList = percursoList;
	}

	@Lob
	@Column(name = "xml_encerramento")
	public byte[] getXmlEncerramento() {
		return xmlEncerramento;
	}

	public void setXmlEncerramento(byte[] xmlEncerramento) {
		this.xmlEncerramento = xmlEncerramento;
	}

	/**
	 * Starts false on new headers; idSinc below has no default.
	 */
	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	@Column(name = "id_sinc", length = 100)
	public Long getIdSinc() {
		return idSinc;
	}

	public void setIdSinc(Long idSinc) {
		this.idSinc = idSinc;
	}

	/**
	 * Fetched lazily, so the provider may supply a proxy that loads the company on first use. The
	 * other many-to-one links use the default eager fetch.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", nullable = false)
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	/**
	 * Enums are stored by constant name. Renaming a constant breaks existing rows, and a name
	 * longer than the column length (30 here, 10 or 16 below) will not fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "emit_enum", length = 30)
	public TipoEmitEnum getTipoEmit() {
		return tipoEmit;
	}

	public void setTipoEmit(TipoEmitEnum tipoEmit) {
		this.tipoEmit = tipoEmit;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "transp_enum", length = 10)
	public TipoTranspEnum getTipoTransp() {
		return tipoTransp;
	}

	public void setTipoTransp(TipoTranspEnum tipoTransp) {
		this.tipoTransp = tipoTransp;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "rod_enum", length = 10)
	public TipoRodEnum getTipoRodEnum() {
		return tipoRodEnum;
	}

	public void setTipoRodEnum(TipoRodEnum tipoRodEnum) {
		this.tipoRodEnum = tipoRodEnum;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "car_enum", length = 16)
	public TipoCarEnum getTipoCarEnum() {
		return tipoCarEnum;
	}

	public void setTipoCarEnum(TipoCarEnum tipoCarEnum) {
		this.tipoCarEnum = tipoCarEnum;
	}

	/**
	 * Vehicle and carrier have nullable join columns, so a header can be saved without them.
	 */
	@ManyToOne
	@JoinColumn(name = "veiculo_id")
	public Veiculo getVeiculo() {
		return veiculo;
	}

	public void setVeiculo(Veiculo veiculo) {
		this.veiculo = veiculo;
	}

	@ManyToOne
	@JoinColumn(name = "transportadora_id")
	public Transportadora getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
	}

	@Column(name = "nome_condutor")
	public String getNomeCondutor() {
		return nomeCondutor;
	}

	public void setNomeCondutor(String nomeCondutor) {
		this.nomeCondutor = nomeCondutor;
	}

	@Column(name = "cpf_condutor")
	public String getCpfCondutor() {
		return cpfCondutor;
	}

	public void setCpfCondutor(String cpfCondutor) {
		this.cpfCondutor = cpfCondutor;
	}

	@Column(name = "peso_bruto_carga", precision = 11, scale = 3)
	public Double getPesoBrutoCarga() {
		return pesoBrutoCarga;
	}

	public void setPesoBrutoCarga(Double pesoBrutoCarga) {
		this.pesoBrutoCarga = pesoBrutoCarga;
	}

	@Column(name = "valor_carga", precision = 11, scale = 3)
	public Double getValorCarga() {
		return valorCarga;
	}

	public void setValorCarga(Double valorCarga) {
		this.valorCarga = valorCarga;
	}

	/**
	 * Uses the default string column length, like chave, protocolo and the driver fields.
	 */
	@Column(name = "chave_doc")
	public String getChaveDoc() {
		return chaveDoc;
	}

	public void setChaveDoc(String chaveDoc) {
		this.chaveDoc = chaveDoc;
	}

	/**
	 * Stored as text with no length limit from the mapping, like obs.
	 */
	@Column(name = "retorno", columnDefinition = "text")
	public String getRetorno() {
		return retorno;
	}

	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}

	@Column(name = "protocolo")
	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

}
