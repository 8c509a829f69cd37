/*
 * Drives the real login window through Swing. The window is opened on the event thread, fields are
 * filled there, and "Entrar" is clicked. A wrong password must raise an alert and leave no company
 * logged in. The seeded admin login must close the window, open `Fechar`, and fill `Logado` with
 * company and user. LogOff must reopen the login, and a second login must work the same way.
 */
package br.com.galrivik.view.janela;

import static br.com.galrivik.Dialogos.achar;
import static br.com.galrivik.Dialogos.clicar;
import static br.com.galrivik.Dialogos.esperar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.Fechar;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JanelaLoginTest {

	private JanelaLogin abrirLogin() throws Exception {
		// `main` runs on the event thread and returns once the window is built. `esperar` then
		// waits until it is available.
		SwingUtilities.invokeAndWait(() -> JanelaLogin.main(new String[0]));
		return esperar(JanelaLogin.class);
	}

	private void entrar(JanelaLogin janela, String login, String senha) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// With a null label, `achar` locates the component by its type alone.
			achar(janela, JTextField.class, null).setText(login);
			achar(janela, JPasswordField.class, null).setText(senha);
		});
		clicar(achar(janela, JButton.class, "Entrar"));
	}

	@Test
	void senhaErradaMostraAlertaELoginDoSeedAbreFecharDuasVezes() throws Exception {
		// Clears any company left by an earlier test, so the check after the failed login is
		// meaningful.
		Logado.setEmpresa(null);
		JanelaLogin janela = abrirLogin();

		Future<String> alerta = Dialogos.responderAlerta();
		entrar(janela, "admin", "errada");
		assertEquals("Login ou senha inválidos!", alerta.get(60, TimeUnit.SECONDS));
		assertTrue(janela.isVisible());
		assertEquals(null, Logado.getEmpresa());

		entrar(janela, "admin", "admin");
		Fechar fechar = esperar(Fechar.class);
		assertTrue(!janela.isDisplayable());
		assertEquals("12.345.678/0001-90", Logado.getEmpresa().getCnpj());
		assertNotNull(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		assertEquals("admin", Logado.getUsuario().getLogin());

		clicar(achar(fechar, JButton.class, "LogOff"));
		JanelaLogin outra = esperar(JanelaLogin.class);
		assertTrue(fechar.isLogou());
		entrar(outra, "admin", "admin");
		Fechar denovo = esperar(Fechar.class);
		// Disposes the last window on the event thread so it does not stay open after the test.
		SwingUtilities.invokeAndWait(denovo::dispose);
	}
}
