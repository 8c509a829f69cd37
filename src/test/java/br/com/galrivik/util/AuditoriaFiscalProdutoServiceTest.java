/*
 * Runs a CEST audit service against a real database and checks both what it reports and what it
 * persists. Before each test, `prepararCests` unlinks and deletes every CEST whose NCM list starts
 * with 9999, then seeds ten CESTs and logs in a company. `produto` creates products that the audit
 * reads, and `lido` rereads them in a fresh session, so assertions see stored values rather than
 * the in-memory objects the service may have changed. The tests cover three things: simulated
 * against written batch runs with and without overwriting, the single-product audit, and keyword
 * matching.
 */
package br.com.galrivik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.util.AuditoriaFiscalProdutoService.ItemAuditoria;
import br.com.galrivik.util.AuditoriaFiscalProdutoService.ResultadoAuditoriaCest;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every CEST of these tests is linked to NCMs under 9999, and those are cleared first, so earlier
 * runs on the same database do not add candidates.
 */
class AuditoriaFiscalProdutoServiceTest {

	private final AuditoriaFiscalProdutoService servico = new AuditoriaFiscalProdutoService();
	/**
	 * Seeded CESTs by code, so `produto` can attach one by code. A code that was never seeded,
	 * including null, leaves the product without a CEST.
	 */
	private final Map<String, Cest> cests = new HashMap<>();
	/**
	 * Set at the end of `prepararCests`, so every product built by `produto` belongs to the
	 * freshly logged-in company.
	 */
	private Empresa empresa;

	private void cest(String codigo, String ncms, String descricao) {
		Cest cest = new Cest();
		cest.setCod_cest(codigo);
		cest.setCod_ncm(ncms);
		cest.setDescricao(descricao);
		Dialogos.salvar(cest);
		cests.put(codigo, cest);
	}

	private Produto produto(String nome, String ncm, String cestAtual, Boolean ativo) {
		Produto produto = new Produto();
		produto.setNome(nome);
		produto.setEmpresa(empresa);
		produto.setAtivo(ativo);
		produto.setSinc(true);
		produto.setCest(cests.get(cestAtual));
		// Only dotted codes such as "9999.10.00" go through an `Ncm` entity. Undotted codes like
		// "99992000", short ones like "1234", and null go to `ncmMigracao` instead, so the tests
		// cover both places the NCM can come from.
		if (ncm != null && ncm.contains(".")) {
			Ncm relacao = new Ncm();
			relacao.setCod_ncm(ncm);
			Dialogos.salvar(relacao);
			produto.setNcm(relacao);
		} else {
			produto.setNcmMigracao(ncm);
		}
		Dialogos.salvar(produto);
		return produto;
	}

	private Produto lido(Produto produto) {
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			Produto lido = session.get(Produto.class, produto.getId());
			// Reading `cod_cest` inside the open session makes a lazily loaded CEST usable after
			// the session closes.
			if (lido.getCest() != null) {
				lido.getCest().getCod_cest();
			}
			return lido;
		}
	}

	private String cestDe(Produto produto) {
		Cest cest = lido(produto).getCest();
		return cest == null ? null : cest.getCod_cest();
	}

	@BeforeEach
	void prepararCests() {
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			session.beginTransaction();
			// Products are unlinked before the CEST rows are deleted, so no product keeps pointing
			// at a removed row.
			session.createNativeQuery("UPDATE produto SET cest_id = NULL WHERE cest_id IN (SELECT id FROM cest WHERE cod_ncm LIKE '9999%')").executeUpdate();
			session.createNativeQuery("DELETE FROM cest WHERE cod_ncm LIKE '9999%'").executeUpdate();
			session.getTransaction().commit();
		}
		// The seeds are built to force specific choices. 9999 is a four-digit prefix, 0300300
		// lists two NCMs separated by a space, and 99992000, 99994000 and 99995000 each have two
		// candidates.
		cest("0300100", "9999", "Cerveja");
		cest("0300200", "99991000", "Cerveja em LATA");
		cest("0300300", "99991000 00000001", "Cerveja em garrafa de VIDRO");
		cest("0399900", "99992000", "Outras bebidas");
		cest("0300500", "99992000", "Refrigerante");
		cest("0300600", "99993000", "REVOGADO");
		cest("0300800", "99994000", "Agua mineral");
		cest("0300700", "99994000", "Agua");
		cest("0300900", "99995000", "Leite em PO em garrafa PET");
		cest("0301000", "99995000", "Alimento INFANTIL");
		empresa = Dialogos.logarEmpresa("55.555.555/0001-55", 6);
	}

	@Test
	void auditoriaDaEmpresaSimulaDepoisGravaSemESemSobrescrever() {
		// Of the eight products, the one with ativo false is left out, giving 7 analysed. Lata,
		// revogado and agua count as updated, VIDRO as already correct, "Sem ncm" as missing NCM
		// and 1234.56.78 as outside ST. Refri is counted only in the total, since it already holds
		// a CEST and overwrite is off.
		Produto lata = produto("Cerveja LATA 350ml", "9999.10.00", null, true);
		Produto refri = produto("Refri cola", "99992000", "0300100", null);
		Produto revogado = produto("Cerveja artesanal", "99993000", null, true);
		Produto agua = produto("Agua sem gas", "99994000", null, true);
		produto("Sem ncm", null, null, true);
		produto("Fora da ST", "1234.56.78", null, true);
		produto("Inativo", "99991000", null, false);
		produto("Cerveja VIDRO", "99991000", "0300300", true);

		// With the third argument true nothing is written: lata stays without a CEST and its sinc
		// flag stays true.
		ResultadoAuditoriaCest simulado = servico.auditarProdutos(empresa.getId(), false, true);
		assertEquals(List.of(7, 3, 1, 1, 1), List.of(simulado.getTotalAnalisados(), simulado.getTotalAtualizados(),
				simulado.getTotalJaCorretos(), simulado.getTotalSemNcm(), simulado.getTotalNaoSujeitosSt()));
		assertNull(cestDe(lata));
		assertTrue(lido(lata).getSinc());

		ResultadoAuditoriaCest gravado = servico.auditarProdutos(empresa.getId(), false, false);
		assertEquals(3, gravado.getTotalAtualizados());
		assertEquals("0300200", cestDe(lata));
		assertFalse(lido(lata).getSinc());
		// The only CEST for 99993000 is the one described REVOGADO, yet the expected result is
		// 0300100, whose NCM list is the bare prefix 9999.
		assertEquals("0300100", cestDe(revogado));
		// 99994000 has two candidates, 0300800 and 0300700. The expected pick is 0300700, and the
		// product is also listed as ambiguous.
		assertEquals("0300700", cestDe(agua));
		assertEquals("0300100", cestDe(refri));
		assertEquals(1, gravado.getItensAmbiguos().size());
		assertEquals("Agua sem gas", gravado.getItensAmbiguos().get(0).getNomeProduto());
		assertTrue(gravado.gerarResumoTexto().contains("CESTs atualizados/corrigidos: 3"));

		// Only refri changes in this run: 99992000 offers "Outras bebidas" and "Refrigerante", and
		// the expected result is the latter. The other products already got their CEST in the
		// previous run.
		ResultadoAuditoriaCest sobrescrito = servico.auditarProdutos(empresa.getId(), true, false);
		assertEquals(List.of("Refri cola"), sobrescrito.getItensAlterados().stream().map(ItemAuditoria::getNomeProduto)
				.collect(Collectors.toList()));
		assertEquals("CEST corrigido de 0300100 para 0300500", sobrescrito.getItensAlterados().get(0).getObservacao());
		assertEquals("0300500", cestDe(refri));
	}

	@Test
	void produtoIndividualSoGravaQuandoPedidoEMantemAtualNaAmbiguidade() {
		// The current CEST is one of the two candidates for 99994000, so it is kept as correct
		// rather than swapped for the other.
		Produto agua = produto("Agua", "99994000", "0300800", true);
		ItemAuditoria mantido = servico.auditarProduto(agua);
		assertEquals("CEST já está correto.", mantido.getObservacao());

		Produto vidro = produto("Cerveja long neck VIDRO", "99991000", "0300200", true);
		// The one-argument call changes the CEST on the passed object only: memory shows 0300300
		// while the database still holds 0300200.
		ItemAuditoria emMemoria = servico.auditarProduto(vidro);
		assertEquals("0300300", emMemoria.getCestNovo());
		assertEquals("0300300", vidro.getCest().getCod_cest());
		assertEquals("0300200", cestDe(vidro));

		Produto lata = produto("Lata de cerveja", "99991000", "0300300", true);
		// With the first flag false an existing CEST is kept. With it true, as the next lines
		// show, the change reaches the database and the sinc flag is cleared.
		assertEquals("CEST mantido (sobrescrita desabilitada).", servico.auditarProduto(lata, false, true).getObservacao());
		assertEquals("0300300", cestDe(lata));
		assertEquals("0300200", servico.auditarProduto(lata, true, true).getCestNovo());
		assertEquals("0300200", cestDe(lata));
		assertFalse(lido(lata).getSinc());

		// "1234" has only four digits, so it is rejected before any CEST lookup.
		assertEquals("Produto sem NCM válida de 8 dígitos.", servico.auditarProduto(produto("Curta", "1234", null, true)).getObservacao());
	}

	@Test
	void palavraChaveSoContaComoPalavraInteira() {
		// "PET" appears inside "PETISCO" and "PO" inside "POTE", yet 0300900 is not chosen, so
		// partial words must not count.
		assertEquals("0301000", servico.auditarProduto(produto("POTE DE PETISCO INFANTIL", "99995000", null, true)).getCestNovo());
	}
}
