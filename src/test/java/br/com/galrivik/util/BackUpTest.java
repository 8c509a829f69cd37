/*
 * Exercises the backup class end to end against the real database and the fixed backup root. Each
 * company's dumps go to a subfolder named by the CNPJ digits. Alerts are answered through futures
 * from `Dialogos.responderAlerta`, and file choosers through `Dialogos.escolherArquivo`. The tests
 * check where dumps are written, how dumps are validated (size, header, footer, error lines),
 * restoring through the chooser, the zip variant, and removal of files older than a given number
 * of days.
 */
package br.com.galrivik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.repository.Fornecedores;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.espera.Aguarde;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackUpTest {

	/**
	 * For example, CNPJ "66.666.666/0001-66" maps to subfolder "66666666000166".
	 */
	static final String PASTA = "/opt/AcmeSistemas/bd/backup/";
	/**
	 * The `24L` makes the product a long, so `dias * DIA` in `velho` cannot overflow int. For
	 * example, 40 days is 3,456,000,000 ms.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	@TempDir
	Path tmp;

	private final BackUp backUp = new BackUp();

	/**
	 * Writes a small file and moves its modification time back by `dias` days, so age-based
	 * removal treats it as old.
	 */
	private static File velho(File pasta, String nome, int dias) throws Exception {
		File arquivo = new File(pasta, nome);
		Files.writeString(arquivo.toPath(), "antigo");
		arquivo.setLastModified(System.currentTimeMillis() - dias * DIA);
		return arquivo;
	}

	/**
	 * Reads in a fresh session, so the result reflects the database after a restore rather than a
	 * cached entity.
	 */
	private static String razaoSocial(Long id) {
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			return session.get(Fornecedor.class, id).getRazaoSocial();
		}
	}

	@Test
	void salvarGeraDumpValidoNaPastaDaEmpresaEPodaOsAntigos() throws Exception {
		Dialogos.logarEmpresa("66.666.666/0001-66", 6);
		File pasta = new File(PASTA + "66666666000166");
		pasta.mkdirs();
		File antigo = velho(pasta, "antigo.sql", 40);
		File recente = velho(pasta, "recente.sql", 10);

		// The future is requested before the action that raises the alert, so the alert shown
		// during `salvar` is captured and answered.
		Future<String> alerta = Dialogos.responderAlerta();
		// Only the name of the given path is kept: the dump is expected at copia.sql in the
		// company folder, not under /outra/pasta. The 40-day file is expected to be removed and
		// the 10-day file kept.
		backUp.salvar("/outra/pasta/copia", true);
		assertEquals("BACKUP CONCLUÍDO COM SUCESSO E VALIDADO NA PASTA DA EMPRESA!!!", alerta.get(60, TimeUnit.SECONDS));
		File dump = new File(pasta, "copia.sql");
		// This validator throws when it fails, so calling it directly asserts that the fresh dump
		// passes.
		backUp.validarIntegridadeArquivoComErro(dump);
		// The new dump is newer than the two backdated files, so it is the one returned as the
		// latest.
		assertEquals(dump, backUp.buscarUltimoBackup());
		backUp.verificarIntegridadeUltimoBackup();
		assertFalse(antigo.exists());
		assertTrue(recente.exists());
	}

	@Test
	void salvarBackupPeloSeletorEUploadBackupRestauram() throws Exception {
		Dialogos.logarEmpresa("77.777.777/0001-77", 6);
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setRazaoSocial("Antes do backup");
		Dialogos.salvar(fornecedor);

		// The chosen name has no extension, and the dump is expected as manual.sql in the company
		// folder.
		Dialogos.escolherArquivo(tmp.resolve("manual").toFile());
		Future<String> alerta = Dialogos.responderAlerta();
		backUp.salvarBackup();
		Dialogos.esperar(Aguarde.class);
		assertTrue(alerta.get(120, TimeUnit.SECONDS).startsWith("BACKUP CONCLUÍDO"));
		File dump = new File(PASTA + "77777777000177/manual.sql");
		backUp.validarIntegridadeArquivo(dump);

		// Changes and commits the row after the dump, so a successful restore must bring back
		// "Antes do backup".
		fornecedor.setRazaoSocial("Depois do backup");
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			session.beginTransaction();
			session.update(fornecedor);
			session.getTransaction().commit();
		}
		assertEquals("Depois do backup", razaoSocial(fornecedor.getId()));

		Dialogos.escolherArquivo(dump);
		alerta = Dialogos.responderAlerta();
		backUp.uploadBackup();
		assertEquals("Backup restaurado com sucesso!", alerta.get(60, TimeUnit.SECONDS));
		assertEquals("Antes do backup", razaoSocial(fornecedor.getId()));
		// Reflection reads the private restore command so the test can check that it targets the
		// configured server port.
		Field comandoRestauracao = BackUp.class.getDeclaredField("comandoRestauracao");
		comandoRestauracao.setAccessible(true);
		assertTrue(String.join(" ", (String[]) comandoRestauracao.get(backUp)).contains(" -P " + HibernateUtilLocal.getPortaServidor() + " "));
		assertTrue(new Fornecedores().buscarTodasFornecedores().size() > 0);

		// A file that is not a dump must make the restore report an error through the alert rather
		// than throw.
		Dialogos.escolherArquivo(Files.writeString(tmp.resolve("ruim.sql"), "ISTO NAO E SQL;").toFile());
		alerta = Dialogos.responderAlerta();
		backUp.uploadBackup();
		assertTrue(alerta.get(60, TimeUnit.SECONDS).startsWith("Erro ao restaurar backup"));
	}

	@Test
	void backup4jMantemOZipNaPastaTemporaria() throws Exception {
		Dialogos.logarEmpresa("88.888.888/0001-88", 6);
		File temp = new File(PASTA + "88888888000188/temp");
		String zip = "_" + HibernateUtilLocal.getNomeBancoServidor() + "_database_dump.zip";
		// Earlier runs may have left zips, and the temp folder may not exist yet, so the count
		// starts from whatever is already there. The test then expects exactly one new zip and no
		// leftover .sql file.
		int antes = temp.exists() ? temp.list((d, nome) -> nome.endsWith(zip)).length : 0;
		backUp.backup4j();
		assertEquals(antes + 1, temp.list((d, nome) -> nome.endsWith(zip)).length);
		assertEquals(0, temp.list((d, nome) -> nome.endsWith(".sql")).length);
	}

	@Test
	void validadoresRecusamArquivosQuebrados() throws Exception {
		String cabecalho = "-- MariaDB dump 10.19\n";
		// Twenty body lines let `bom` pass the size check that `curto`, with only a header and
		// footer, fails.
		String corpo = "INSERT INTO t VALUES (1);\n".repeat(20);
		String rodape = "-- Dump completed on 2026-12-17\n";
		File bom = Files.writeString(tmp.resolve("bom.sql"), cabecalho + corpo + rodape).toFile();
		File curto = Files.writeString(tmp.resolve("curto.sql"), cabecalho + rodape).toFile();
		File semCabecalho = Files.writeString(tmp.resolve("semcab.sql"), corpo + rodape).toFile();
		File semRodape = Files.writeString(tmp.resolve("semrod.sql"), cabecalho + corpo).toFile();
		File comErro = Files.writeString(tmp.resolve("erro.sql"), cabecalho + "-- Got error: 145 when using LOCK TABLES\n" + corpo + rodape).toFile();

		backUp.validarIntegridadeArquivo(bom);
		backUp.validarIntegridadeArquivoComErro(bom);
		// The basic validator accepts a file containing a MySQL error line. Only
		// `validarIntegridadeArquivoComErro` rejects it.
		backUp.validarIntegridadeArquivo(comErro);
		assertTrue(assertThrows(Exception.class, () -> backUp.validarIntegridadeArquivo(curto)).getMessage().startsWith("Arquivo vazio ou corrompido"));
		assertTrue(assertThrows(Exception.class, () -> backUp.validarIntegridadeArquivo(semCabecalho)).getMessage().contains("Cabeçalho inválido"));
		assertTrue(assertThrows(Exception.class, () -> backUp.validarIntegridadeArquivo(semRodape)).getMessage().contains("Rodapé inválido"));
		assertTrue(assertThrows(Exception.class, () -> backUp.validarIntegridadeArquivoComErro(comErro)).getMessage().contains("mensagens de erro do MySQL"));
		assertTrue(assertThrows(Exception.class, () -> backUp.validarIntegridadeArquivoComErro(null)).getMessage().startsWith("Nenhum arquivo"));

		// `nanoTime` makes the CNPJ unique, so its folder holds no backups and both the lookup and
		// the check must report that no file exists.
		Dialogos.logarEmpresa("99.999.999/0001-" + System.nanoTime(), 6);
		assertNull(backUp.buscarUltimoBackup());
		assertTrue(assertThrows(Exception.class, backUp::verificarIntegridadeUltimoBackup).getMessage().startsWith("Nenhum arquivo"));
	}

	@Test
	void deletarArquivosApagaSoOsMaisVelhosQueOPrazo() throws Exception {
		File pasta = tmp.toFile();
		File oitoDias = velho(pasta, "a.sql", 8);
		File seisDias = velho(pasta, "b.txt", 6);
		// With a limit of 7 days, the 8-day file is removed and the 6-day file kept.
		BackUp.deletarArquivos(7, pasta.getPath());
		assertFalse(oitoDias.exists());
		assertTrue(seisDias.exists());
	}
}
