/*
 * Keeps the state of a CteCabecalho search-and-edit screen and forwards data access to repository
 * objects created in the constructor. A filter is filled through getCteFilter or setCteFilter.
 * localizar runs that filter through buscarCte and stores the result in cteList. salvar sends
 * cteEdicao to the repository and keeps what comes back. The supplier, city, vehicle and state
 * lookups feed selection lists straight from their repositories, and copiarCte builds a new header
 * from an existing one.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Fornecedores;
import br.com.galrivik.repository.Veiculos;
import br.com.galrivik.repository.filter.CteCabecalhoFilter;
import br.com.galrivik.security.Logado;

import java.util.ArrayList;
import java.util.List;

public class ControleCte {

	/**
	 * Record being edited; each salvar call replaces it with the object returned by the
	 * repository.
	 */
	private CteCabecalho cteEdicao;

	private CtesCabecalhos ctes;

	private List<CteCabecalho> cteList;

	private CteCabecalhoFilter cteFilter;

	private Fornecedores fornecedores;

	private Cidades cidades;

	private Estados estados;

	private Veiculos veiculos;

	/**
	 * Starts at 0.0 and is only read and written through its accessors in this class.
	 */
	private Double valorAbater;

	private ConfiguracoesPadroesNfes configuracoesPadroesNfes;

	private NfeConfiguracaoPadrao nfeConfiguracaoPadrao;

	public ControleCte() {
		iniciarVariaveis();
	}

	private void iniciarVariaveis() {
		cteList = new ArrayList<>();
		cteFilter = new CteCabecalhoFilter();
		ctes = new CtesCabecalhos();
		fornecedores = new Fornecedores();
		cidades = new Cidades();
		estados = new Estados();
		veiculos = new Veiculos();
		valorAbater = 0.0D;
		configuracoesPadroesNfes = new ConfiguracoesPadroesNfes();
		// Needs Logado.getEmpresa() and its default NFe configuration to be non-null when the
		// controller is created; if either is null, this call chain throws NullPointerException
		// and construction fails.
		nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
	}

	public List<Fornecedor> buscarTodosFornecedores() {
		return fornecedores.buscarTodasFornecedores();
	}

	public List<Cidade> buscarTodasCidades() {
		return cidades.todas();
	}

	public List<Veiculo> buscarTodosVeiculos() {
		return veiculos.buscarVeiculos();
	}

	public List<Estado> buscarTodosEstados() {
		return estados.todos();
	}

	public void localizar() {
		// Replaces the previous result list with the rows matching the filter. The filter is read
		// at call time, so changes made to it after construction are picked up.
		cteList = buscarCte(cteFilter);
	}

	public void salvar() {
		// Reassigns cteEdicao to the instance returned by guardar, so later edits and saves go
		// through that returned object rather than the one originally set.
		cteEdicao = ctes.guardar(cteEdicao);
	}

	public List<CteCabecalho> buscarCte(CteCabecalhoFilter filtro) {
		return this.ctes.filtrados(filtro);
	}

	public List<CteCabecalho> getCteList() {
		return cteList;
	}

	public void setCteList(List<CteCabecalho> cteList) {
		this.cteList = cteList;
	}

	public CteCabecalhoFilter getCteFilter() {
		return cteFilter;
	}

	public void setCteFilter(CteCabecalhoFilter cteFilter) {
		this.cteFilter = cteFilter;
	}

	public CteCabecalho getCteEdicao() {
		return cteEdicao;
	}

	public void setCteEdicao(CteCabecalho cteEdicao) {
		this.cteEdicao = cteEdicao;
	}

	public Double getValorAbater() {
		return valorAbater;
	}

	public void setValorAbater(Double valorAbater) {
		this.valorAbater = valorAbater;
	}

	public NfeConfiguracaoPadrao getNfeConfiguracaoPadrao() {
		return nfeConfiguracaoPadrao;
	}

	/**
	 * Returns null for null input. Otherwise it returns a new header whose value fields are copied
	 * and whose related entities are shared by reference with the original. Any property not set
	 * below keeps the value a freshly constructed CteCabecalho starts with.
	 */
	public CteCabecalho copiarCte(CteCabecalho original) {
		if (original == null) {
			return null;
		}

		CteCabecalho copia = new CteCabecalho();

		// Aqui você define o que copiar e o que NÃO copiar

		copia.setSerie(original.getSerie());
		copia.setCfop(original.getCfop());
		copia.setNaturezaOperacao(original.getNaturezaOperacao());
		copia.setValorTotalServico(original.getValorTotalServico());
		copia.setValorReceber(original.getValorReceber());
		copia.setValorComponente(original.getValorComponente());
		copia.setNomeComponente(original.getNomeComponente());
		copia.setValorTotalCarga(original.getValorTotalCarga());
		copia.setNomeProdutoPredominante(original.getNomeProdutoPredominante());
		copia.setTipoMedida(original.getTipoMedida());
		copia.setQuantidadeCarga(original.getQuantidadeCarga());
		copia.setChaveNfe(original.getChaveNfe());
		copia.setRntrc(original.getRntrc());
		copia.setObs(original.getObs());
		copia.setCstIcms(original.getCstIcms());
		copia.setValorBcIcms(original.getValorBcIcms());
		copia.setAliquotaIcms(original.getAliquotaIcms());
		copia.setValorIcms(original.getValorIcms());

		// Relacionamentos: as mesmas referências do original
		copia.setCidadeInicio(original.getCidadeInicio());
		copia.setUfInicio(original.getUfInicio());
		copia.setCidadeFim(original.getCidadeFim());
		copia.setUfFim(original.getUfFim());
		copia.setUnidadeCte(original.getUnidadeCte());
		copia.setFornecedor(original.getFornecedor());
		copia.setFornecedorDestinatario(original.getFornecedorDestinatario());
		copia.setTomador(original.getTomador());
		copia.setResponsavelSeguro(original.getResponsavelSeguro());
		copia.setNomeSeguradora(original.getNomeSeguradora());
		copia.setNumeroApolice(original.getNumeroApolice());

		return copia;
	}

}
