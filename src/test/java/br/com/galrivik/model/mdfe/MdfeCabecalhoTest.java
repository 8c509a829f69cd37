/*
 * Tests MdfeCabecalho's defaults, its persistence with NF-e, CT-e and route children, and the rows
 * of TableModelMdfeNfe. The first test saves a header with two NF-e links: one tied to a saved
 * NfeCabecalho, one holding only a gzipped XML. It then reloads the header in a new session,
 * checks it through the table and removes children to see them leave the database. The second test
 * needs no database and shows how the table falls back from the linked note to the XML and then to
 * empty cells. The last checks enum name lengths.
 */
package br.com.galrivik.model.mdfe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelMdfeNfe;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

class MdfeCabecalhoTest {

	/**
	 * Compresses in memory; closing the stream writes the gzip trailer before the bytes are taken.
	 */
	private static byte[] gzip(byte[] dados) throws Exception {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(saida)) {
			gz.write(dados);
		}
		return saida.toByteArray();
	}

	/**
	 * Either the linked NfeCabecalho or the XML may be null; the table chooses its source row by
	 * row.
	 */
	private static MdfeNfe nfe(MdfeCabecalho mdfe, NfeCabecalho nfeCabecalho, byte[] xml, String chave) {
		MdfeNfe nfe = new MdfeNfe();
		nfe.setMdfeCabecalho(mdfe);
		nfe.setNfeCabecalho(nfeCabecalho);
		nfe.setXml(xml);
		nfe.setChaveNfe(chave);
		return nfe;
	}

	@Test
	void cabecalhoSalvoVoltaInteiroEFilhoRemovidoSaiDoBanco() throws Exception {
		Dialogos.logarEmpresa("44.444.444/0001-44", 6);
		Cidade cidade = new Cidade();
		Estado estado = new Estado();
		Cliente cliente = new Cliente();
		cliente.setRazaoSocial("Cliente Final");
		NfeCabecalho nfeCabecalho = new NfeCabecalho();
		nfeCabecalho.setCliente(cliente);
		Dialogos.salvar(cidade, estado, cliente, nfeCabecalho);

		MdfeCabecalho mdfe = new MdfeCabecalho();
		// A new header takes the logged company object itself, starts at series 1, and has all
		// four flags false.
		assertSame(Logado.getEmpresa(), mdfe.getEmpresa());
		assertEquals(1, mdfe.getSerie());
		assertFalse(mdfe.getAutorizada() || mdfe.getCancelada() || mdfe.getEncerrada() || mdfe.getSinc());
		mdfe.setCidadeInicio(cidade);
		mdfe.setCidadeFim(cidade);
		mdfe.setUfInicio(estado);
		mdfe.setUfFim(estado);
		mdfe.setDhemi(new Date());
		mdfe.setTipoEmit(TipoEmitEnum.CARGA_PROPRIA);
		mdfe.setTipoCarEnum(TipoCarEnum.PORTA_CONTAINER);
		// Each child points back to the header and sits in its list, and the single save of the
		// header stores them all, as the reload shows.
		mdfe.getNfeList().add(nfe(mdfe, nfeCabecalho, null, null));
		mdfe.getNfeList().add(nfe(mdfe, null, gzip(Files.readAllBytes(Paths.get("src/test/resources/nfe.xml"))), "3526"));
		MdfeCte cte = new MdfeCte();
		cte.setMdfeCabecalho(mdfe);
		mdfe.getCteList().add(cte);
		MdfePercurso percurso = new MdfePercurso();
		percurso.setMdfeCabecalho(mdfe);
		mdfe.getPercursoList().add(percurso);
		Dialogos.salvar(mdfe);

		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			// A fresh session, so the lists come from the database and not from the objects saved
			// above.
			MdfeCabecalho lido = session.get(MdfeCabecalho.class, mdfe.getId());
			assertEquals(2, lido.getNfeList().size());
			assertEquals(1, lido.getCteList().size());
			assertEquals(1, lido.getPercursoList().size());
			assertEquals(TipoEmitEnum.CARGA_PROPRIA, lido.getTipoEmit());
			// The native query shows that the enum is stored by its name as text.
			assertEquals("PORTA_CONTAINER", session.createNativeQuery("SELECT car_enum FROM mdfe_cabecalho WHERE id = :id")
					.setParameter("id", mdfe.getId()).uniqueResult());

			TableModelMdfeNfe tabela = new TableModelMdfeNfe();
			lido.getNfeList().forEach(tabela::addMdfeNfe);
			// The list order after reload is not fixed, so the row holding the XML link is found
			// by its missing NfeCabecalho.
			int linhaXml = tabela.getMdfeNfe(0).getNfeCabecalho() == null ? 0 : 1;
			assertEquals("Cliente Final", tabela.getValueAt(1 - linhaXml, 3));
			// Number, series, key, issuer and total of this row come from the decompressed XML of
			// the sample file.
			assertEquals("4321", tabela.getValueAt(linhaXml, 0));
			assertEquals("1", tabela.getValueAt(linhaXml, 1));
			assertEquals("3526", tabela.getValueAt(linhaXml, 2));
			assertEquals("Emitente Teste Ltda", tabela.getValueAt(linhaXml, 3));
			assertEquals("R$ " + String.format("%.2f", 90.0), tabela.getValueAt(linhaXml, 4));

			session.beginTransaction();
			// Removing from the loaded lists inside a transaction must delete the rows. The next
			// session checks both the lists and the mdfe_cte table directly.
			lido.getNfeList().remove(linhaXml);
			lido.getCteList().clear();
			session.getTransaction().commit();
		}
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			MdfeCabecalho lido = session.get(MdfeCabecalho.class, mdfe.getId());
			assertEquals(1, lido.getNfeList().size());
			assertTrue(lido.getCteList().isEmpty());
			assertEquals(0L, ((Number) session.createNativeQuery("SELECT count(*) FROM mdfe_cte WHERE mdfe_cabecalho_id = :id")
					.setParameter("id", mdfe.getId()).uniqueResult()).longValue());
		}
	}

	@Test
	void tabelaUsaNfeVinculadaOuXmlEVazioComXmlQuebrado() throws Exception {
		Cliente cliente = new Cliente();
		cliente.setRazaoSocial("Cliente Vinculado");
		NfeCabecalho nfeCabecalho = new NfeCabecalho();
		nfeCabecalho.setNumeroNota(77);
		nfeCabecalho.setSerie(2);
		nfeCabecalho.setChaveAcessoNfe("chave-vinculada");
		nfeCabecalho.setCliente(cliente);
		nfeCabecalho.setVNF(12.5);
		TableModelMdfeNfe tabela = new TableModelMdfeNfe();
		// The row has both a linked note and an XML, and every column, the key included, comes
		// from the linked note.
		tabela.addMdfeNfe(nfe(null, nfeCabecalho, gzip("<nfeProc/>".getBytes()), "chave-da-linha"));
		// Gzipped non-XML text and bytes that are not gzip both give empty cells without throwing.
		// Only the key column still shows the row's own key.
		tabela.addMdfeNfe(nfe(null, null, gzip("isto não é xml".getBytes()), "chave-quebrada"));
		tabela.addMdfeNfe(nfe(null, null, "nem gzip".getBytes(), null));

		assertEquals(77, tabela.getValueAt(0, 0));
		assertEquals(2, tabela.getValueAt(0, 1));
		assertEquals("chave-vinculada", tabela.getValueAt(0, 2));
		assertEquals("Cliente Vinculado", tabela.getValueAt(0, 3));
		assertEquals("R$ " + String.format("%.2f", 12.5), tabela.getValueAt(0, 4));
		for (int coluna : new int[] { 0, 1, 3, 4 }) {
			assertEquals("", tabela.getValueAt(1, coluna));
			assertEquals("", tabela.getValueAt(2, coluna));
		}
		assertEquals("chave-quebrada", tabela.getValueAt(1, 2));
	}

	@Test
	void enumsCabemNasColunas() {
		// The limits checked are 30, 10, 10 and 16 characters for the four enums.
		assertTrue(java.util.Arrays.stream(TipoEmitEnum.values()).allMatch(e -> e.name().length() <= 30));
		assertTrue(java.util.Arrays.stream(TipoTranspEnum.values()).allMatch(e -> e.name().length() <= 10));
		assertTrue(java.util.Arrays.stream(TipoRodEnum.values()).allMatch(e -> e.name().length() <= 10));
		assertTrue(java.util.Arrays.stream(TipoCarEnum.values()).allMatch(e -> e.name().length() <= 16));
	}
}
