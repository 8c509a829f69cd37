/*
 * Test helpers that drive Swing from a test thread. They poll Window.getWindows every 100 ms for a
 * visible window or component, then press buttons or pick files through the event dispatch thread.
 * responderAlerta and escolherArquivo poll on the common fork-join pool, so the test thread stays
 * free to make the call that opens a modal dialog. That call blocks until the dialog closes, so a
 * test starts them before it. logarEmpresa and salvar write straight to the database through
 * HibernateUtilLocal.
 */
package br.com.galrivik;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.hibernate.Session;

/**
 * Answers the program's modal alerts and file choosers from the tests, and makes logged companies.
 */
public class Dialogos {

	/** Waits up to 60 s for a visible window of the type. */
	public static <T extends Window> T esperar(Class<T> tipo) {
		// 600 tries with 100 ms sleeps give the 60 s limit; the time taken to scan the windows
		// comes on top.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (tipo.isInstance(w) && w.isVisible()) {
					return tipo.cast(w);
				}
			}
			dormir(100);
		}
		throw new AssertionError("Janela não apareceu: " + tipo.getSimpleName());
	}

	public static <T extends Component> T achar(Container c, Class<T> tipo, String texto) {
		for (Component filho : c.getComponents()) {
			// A non-null texto is only meaningful for button types, since the match is cast to
			// AbstractButton to read its text.
			if (tipo.isInstance(filho) && (texto == null || texto.equals(((AbstractButton) filho).getText()))) {
				return tipo.cast(filho);
			}
			// Depth-first: the first match in component order wins, even when it sits inside
			// nested panels.
			if (filho instanceof Container) {
				T achado = achar((Container) filho, tipo, texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/** In another thread: waits for an alert or a message box, keeps its text and presses its OK. */
	public static Future<String> responderAlerta() {
		return CompletableFuture.supplyAsync(() -> {
			// 1200 tries with 100 ms sleeps give about two minutes, twice the window wait.
			for (int i = 0; i < 1200; i++) {
				for (Window w : Window.getWindows()) {
					// A JOptionPane inside covers the library's message boxes; AlertaAtencao and
					// its subclasses are recognized by type and read from their first text
					// component.
					JOptionPane mensagem = w.isVisible() ? achar(w, JOptionPane.class, null) : null;
					if (w.isVisible() && (w instanceof AlertaAtencao || mensagem != null)) {
						String texto = mensagem != null ? String.valueOf(mensagem.getMessage())
								: achar(w, JTextComponent.class, null).getText();
						try {
							// invokeAndWait makes sure the click has run on the event thread
							// before the text is returned to the waiting test.
							SwingUtilities.invokeAndWait(achar(w, AbstractButton.class, "OK")::doClick);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						return texto;
					}
				}
				dormir(100);
			}
			throw new AssertionError("Alerta não apareceu");
		});
	}

	/** In another thread: waits for a file chooser and picks the file, or cancels with null. */
	public static Future<?> escolherArquivo(File arquivo) {
		return CompletableFuture.runAsync(() -> {
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows()) {
					JFileChooser chooser = w.isVisible() ? achar(w, JFileChooser.class, null) : null;
					if (chooser != null) {
						// invokeLater does not wait, so the future can complete before the
						// selection is actually made.
						SwingUtilities.invokeLater(() -> {
							// A null file presses Cancel, as a user closing the chooser would.
							if (arquivo == null) {
								chooser.cancelSelection();
							} else {
								chooser.setSelectedFile(arquivo);
								chooser.approveSelection();
							}
						});
						return;
					}
				}
				dormir(100);
			}
			throw new AssertionError("Seletor de arquivo não apareceu");
		});
	}

	public static void clicar(AbstractButton botao) {
		SwingUtilities.invokeLater(botao::doClick);
	}

	public static void dormir(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Saves a new company with its default NF-e configuration and logs it in. */
	public static Empresa logarEmpresa(String cnpj, Integer digitosBalanca) {
		Empresa empresa = new Empresa();
		empresa.setCnpj(cnpj);
		empresa.setQuantidadeDigitoBalanca(digitosBalanca);
		empresa.setNfeConfiguracaoPadrao(new NfeConfiguracaoPadrao());
		// The configuration is passed before the company that refers to it, and both are committed
		// in one transaction.
		salvar(empresa.getNfeConfiguracaoPadrao(), empresa);
		Logado.setEmpresa(empresa);
		return empresa;
	}

	public static void salvar(Object... entidades) {
		// One session and one transaction for all the arguments, saved in argument order. An
		// exception skips the commit, and the session is closed either way.
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			session.beginTransaction();
			for (Object entidade : entidades) {
				session.save(entidade);
			}
			session.getTransaction().commit();
		}
	}
}
