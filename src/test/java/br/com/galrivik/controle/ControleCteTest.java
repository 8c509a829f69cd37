/*
 * Tests the CT-e flow at three levels. The ControleCte controller must load its lists and default
 * configuration, save with a success alert, search and copy. The CtesCabecalhos repository must
 * isolate companies, filter, sort, track the sync flag and remove rows. TableModelCte must render
 * its columns. Each database test logs a fresh company through Dialogos, and the repository's
 * results depend on the company logged at call time, so other companies' rows do not disturb the
 * counts.
 */
package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.repository.filter.CteCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelCte;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ControleCteTest {

	/**
	 * One repository for the whole test; the switch of company at the end shows that it reads the
	 * logged company at each call.
	 */
	private final CtesCabecalhos ctes = new CtesCabecalhos();

	private CteCabecalho cte(String nome, String numero) {
		CteCabecalho cte = new CteCabecalho();
		cte.setNome(nome);
		cte.setNumero(numero);
		// Saves under the company logged at that moment. No alert answerer is started for these
		// saves.
		return ctes.guardarSilencioso(cte);
	}

	private List<String> numeros(List<CteCabecalho> lista) {
		return lista.stream().map(CteCabecalho::getNumero).collect(Collectors.toList());
	}

	@Test
	void controleCarregaConfiguracaoListasSalvaLocalizaECopia() throws Exception {
		// Its default NF-e configuration is what the controller must return below.
		Empresa empresa = Dialogos.logarEmpresa("11.111.111/0001-11", 6);
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setRazaoSocial("Remetente Ltda");
		Cidade cidade = new Cidade();
		Estado estado = new Estado();
		Veiculo veiculo = new Veiculo();
		Dialogos.salvar(fornecedor, cidade, estado, veiculo);

		// Built after the saves, so the lists it loads must contain the new rows. anyMatch is used
		// because rows from other tests may be present too.
		ControleCte controle = new ControleCte();
		assertEquals(empresa.getNfeConfiguracaoPadrao().getId(), controle.getNfeConfiguracaoPadrao().getId());
		assertTrue(controle.buscarTodosFornecedores().stream().anyMatch(f -> f.getId().equals(fornecedor.getId())));
		assertTrue(controle.buscarTodasCidades().stream().anyMatch(c -> c.getId().equals(cidade.getId())));
		assertTrue(controle.buscarTodosEstados().stream().anyMatch(e -> e.getId().equals(estado.getId())));
		assertTrue(controle.buscarTodosVeiculos().stream().anyMatch(v -> v.getId().equals(veiculo.getId())));

		CteCabecalho novo = new CteCabecalho();
		novo.setNumero("A1234");
		novo.setCfop("5353");
		novo.setValorTotalServico(150.0);
		novo.setCidadeInicio(cidade);
		novo.setUfInicio(estado);
		novo.setFornecedor(fornecedor);
		// Set to true on purpose: salvar must reset it to false, as checked below.
		novo.setSinc(true);
		controle.setCteEdicao(novo);
		// Started before salvar, which blocks on the modal success alert until it is answered.
		Future<String> alerta = Dialogos.responderAlerta();
		controle.salvar();
		assertEquals("Cte salva com sucesso", alerta.get(60, TimeUnit.SECONDS));
		CteCabecalho salvo = ctes.porId(controle.getCteEdicao().getId());
		assertFalse(salvo.getSinc());
		// The saved CT-e got the logged company although none was set on it.
		assertEquals(empresa.getId(), salvo.getEmpresa().getId());
		assertEquals(cidade.getId(), salvo.getCidadeInicio().getId());

		// Lower-case "a12" finds "A1234", so the number filter matches a part of the number in any
		// case.
		controle.getCteFilter().setNumero("a12");
		controle.localizar();
		assertEquals(List.of("A1234"), numeros(controle.getCteList()));

		// The copy keeps the content fields and the very same fornecedor object, but has no id and
		// no number.
		CteCabecalho copia = controle.copiarCte(salvo);
		assertNull(copia.getId());
		assertEquals("5353", copia.getCfop());
		assertEquals(150.0, copia.getValorTotalServico());
		assertSame(salvo.getFornecedor(), copia.getFornecedor());
		assertNull(copia.getNumero());
		// A null source gives a null copy.
		assertNull(controle.copiarCte(null));
	}

	@Test
	void repositorioIsolaEmpresasFiltraOrdenaESincroniza() throws Exception {
		Empresa outra = Dialogos.logarEmpresa("22.222.222/0001-22", 6);
		// Saved under the first company, then the login switches, so this row must stay invisible
		// until the last step.
		cte("Outra", "9012");
		Empresa empresa = Dialogos.logarEmpresa("33.333.333/0001-33", 6);
		CteCabecalho b = cte("Bravo", "1200");
		CteCabecalho a = cte("alfa", "3120");
		cte("Charlie", "4000");

		// buscarCtes sorts by name in any case: alfa, Bravo, Charlie give 3120, 1200, 4000.
		assertEquals(List.of("3120", "1200", "4000"), numeros(ctes.buscarCtes()));
		assertEquals(3, ctes.buscarCtesSincFalse().size());
		// With an empty filter, filtrados sorts by number descending: 4000, 3120, 1200.
		assertEquals(List.of("4000", "3120", "1200"), numeros(ctes.filtrados(new CteCabecalhoFilter())));
		CteCabecalhoFilter filtro = new CteCabecalhoFilter();
		filtro.setNumero("12");
		// "12" is part of 3120 and 1200 but not of 4000, and the descending order holds.
		assertEquals(List.of("3120", "1200"), numeros(ctes.filtrados(filtro)));
		filtro.setNumero("   ");
		// A blank number counts as no filter.
		assertEquals(3, ctes.filtrados(filtro).size());
		filtro.setNumero("9012");
		// 9012 exists only under the other company, so the result is empty.
		assertTrue(ctes.filtrados(filtro).isEmpty());
		// porNome matches a part of the name in any case ("RAV" finds "Bravo"), but only within
		// the logged company.
		assertEquals(b.getId(), ctes.porNome("RAV").getId());
		assertNull(ctes.porNome("Outra"));
		// An id that cannot exist gives null rather than an exception.
		assertNull(ctes.porId(-1L));

		b.setSinc(true);
		// The flag is written, read back through porId, and one fewer CT-e remains pending.
		ctes.updateSinc(b);
		assertTrue(ctes.porId(b.getId()).getSinc());
		assertEquals(2, ctes.buscarCtesSincFalse().size());
		assertEquals(empresa.getId(), ctes.porId(b.getId()).getEmpresa().getId());

		// The first removal succeeds without an alert. The second, on a row already gone, shows an
		// alert answered by the future started just before it.
		ctes.remover(a);
		assertNull(ctes.porId(a.getId()));
		Future<String> alerta = Dialogos.responderAlerta();
		ctes.remover(a);
		assertTrue(alerta.get(60, TimeUnit.SECONDS).startsWith("A cte não pode ser excluida!"));

		// Switching Logado back makes the same repository show only the other company's CT-e.
		Logado.setEmpresa(outra);
		assertEquals(List.of("9012"), numeros(ctes.buscarCtes()));
	}

	@Test
	void tabelaMostraStatusRemetenteEData() {
		// Works in memory only; no database is touched.
		TableModelCte tabela = new TableModelCte();
		CteCabecalho pendente = new CteCabecalho();
		pendente.setSerie(1);
		pendente.setNumero("10");
		pendente.setChave("3526");
		CteCabecalho autorizada = new CteCabecalho();
		autorizada.setAutorizada(true);
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setRazaoSocial("Remetente Ltda");
		autorizada.setFornecedor(fornecedor);
		autorizada.setFornecedorDestinatario(fornecedor);
		autorizada.setDhemi(new Date(0));
		CteCabecalho cancelada = new CteCabecalho();
		cancelada.setAutorizada(true);
		cancelada.setCancelada(true);
		tabela.addCte(pendente);
		tabela.addCte(autorizada);
		tabela.addCte(cancelada);

		assertEquals(7, tabela.getColumnCount());
		assertEquals(ImageIcon.class, tabela.getColumnClass(0));
		// The status icon follows the state: not authorized gives atencao, authorized gives
		// check_verde, authorized and cancelled gives excluir. An ImageIcon built from a URL keeps
		// that URL as its description.
		assertTrue(((ImageIcon) tabela.getValueAt(0, 0)).getDescription().endsWith("atencao_12.png"));
		assertTrue(((ImageIcon) tabela.getValueAt(1, 0)).getDescription().endsWith("check_verde_12.png"));
		assertTrue(((ImageIcon) tabela.getValueAt(2, 0)).getDescription().endsWith("excluir_12.png"));
		assertEquals(1, tabela.getValueAt(0, 1));
		assertEquals("10", tabela.getValueAt(0, 2));
		// The date column is "" when dhemi is null, and the Date itself otherwise.
		assertEquals("", tabela.getValueAt(0, 3));
		assertEquals(new Date(0), tabela.getValueAt(1, 3));
		// The sender and recipient columns show "Não selecionado" when no fornecedor is set.
		assertEquals("Não selecionado", tabela.getValueAt(0, 4));
		assertEquals("Não selecionado", tabela.getValueAt(0, 5));
		assertEquals("Remetente Ltda", tabela.getValueAt(1, 4));
		assertEquals("Remetente Ltda", tabela.getValueAt(1, 5));
		assertEquals("3526", tabela.getValueAt(0, 6));
		assertNotNull(tabela.getCte(2));
	}
}
