/*
 * Exercises the `Fechar` dialog for a fixed company. It checks the version read, the manual backup
 * through the "BackUp" button, and that "Voltar" disposes the dialog without logging off. It also
 * checks that "Fechar" writes a date-time-named dump and calls `System.exit(0)`. A temporary
 * `SecurityManager` catches that exit, records the status and throws, so the test JVM keeps
 * running.
 */
package br.com.galrivik.viewDialog;

import static br.com.galrivik.Dialogos.achar;
import static br.com.galrivik.Dialogos.clicar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FecharTest {

	/**
	 * Folder for the CNPJ logged in by `abrir`, written as digits only.
	 */
	private static final File PASTA = new File("/opt/AcmeSistemas/bd/backup/10101010000110");
	private Fechar fechar;

	@BeforeEach
	void abrir() {
		Dialogos.logarEmpresa("10.101.010/0001-10", 6);
		fechar = new Fechar();
		fechar.setVisible(true);
	}

	private String[] dumpsDataHora() {
		// Matches names of the form dd-dd-dddd_dd-dd-dd.sql. `list` returns null when the folder
		// is missing, so that case counts as zero dumps.
		String[] nomes = PASTA.list((d, nome) -> nome.matches("\\d{2}-\\d{2}-\\d{4}_\\d{2}-\\d{2}-\\d{2}\\.sql"));
		return nomes == null ? new String[0] : nomes;
	}

	@Test
	void versaoVoltarEBackupManual() throws Exception {
		assertEquals(1.0, fechar.lerArquivoVersao());

		Dialogos.escolherArquivo(new File("/tmp/pelo_fechar"));
		Future<String> alerta = Dialogos.responderAlerta();
		clicar(achar(fechar, JButton.class, "BackUp"));
		assertTrue(alerta.get(120, TimeUnit.SECONDS).startsWith("BACKUP CONCLUÍDO"));
		// The dump is expected to be larger than 256 bytes, and the dialog is expected to stay
		// open after a manual backup.
		assertTrue(new File(PASTA, "pelo_fechar.sql").length() > 256);
		assertTrue(fechar.isVisible());

		clicar(achar(fechar, JButton.class, "Voltar"));
		// Waits for the dialog to be disposed, polling up to 50 times at 100 ms, about 5 seconds.
		for (int i = 0; i < 50 && fechar.isDisplayable(); i++) {
			Dialogos.dormir(100);
		}
		assertFalse(fechar.isDisplayable());
		assertFalse(fechar.isLogou());
	}

	@Test
	void fecharFazBackupAutomaticoETerminaOPrograma() throws Exception {
		int antes = dumpsDataHora().length;
		CompletableFuture<Integer> saida = new CompletableFuture<>();
		SecurityManager anterior = System.getSecurityManager();
		// Allows every permission except exit. On exit it records the status and throws, which
		// stops the shutdown; the previous manager is restored in `finally`.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				saida.complete(status);
				throw new SecurityException("O teste não deixa o programa terminar");
			}
		});
		try {
			clicar(achar(fechar, JButton.class, "Fechar"));
			assertEquals(0, saida.get(120, TimeUnit.SECONDS));
		} finally {
			System.setSecurityManager(anterior);
		}
		assertFalse(fechar.isVisible());
		// Exactly one new date-time dump means closing runs an automatic backup before exiting.
		assertEquals(antes + 1, dumpsDataHora().length);
	}
}
