/*
 * Shows a login form whose components are placed by fixed pixel bounds. On Entrar or Enter, it
 * checks the typed login and password through Usuarios.porLoginSenha. A null result opens a modal
 * alert and leaves the form open for another try. A match stores the user and that user's company
 * in Logado, disposes this frame and shows the Fechar window.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.Fechar;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The login window, where the program starts. A good login sets the logged user and company and
 * opens the next screen; a bad one shows an alert and the window stays.
 */
public class JanelaLogin extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField txtLogin;
	private JPasswordField txtSenha;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Swing components are created on the event dispatch thread, so the frame is built inside
		// invokeLater rather than on the main thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					JanelaLogin frame = new JanelaLogin();
					frame.setLocationRelativeTo(null);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public JanelaLogin() {
		setTitle("Login");
		setResizable(false);
		// Closing this window ends the JVM, but a good login disposes it instead, so the program
		// goes on with the Fechar window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 365, 230);
		contentPane = new JPanel();
		contentPane.setBackground(Color.DARK_GRAY);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, each setBounds below is the component's only placement, which is
		// why resizing is turned off above.
		contentPane.setLayout(null);

		JLabel lblTitulo = new JLabel("Acesso ao sistema");
		lblTitulo.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitulo.setFont(new Font("Dialog", Font.BOLD, 24));
		lblTitulo.setForeground(Color.LIGHT_GRAY);
		lblTitulo.setBounds(10, 10, 339, 40);
		contentPane.add(lblTitulo);

		JLabel lblLogin = new JLabel("Login:");
		lblLogin.setForeground(Color.LIGHT_GRAY);
		lblLogin.setBounds(20, 65, 80, 25);
		contentPane.add(lblLogin);

		txtLogin = new JTextField();
		txtLogin.setBounds(100, 65, 230, 25);
		contentPane.add(txtLogin);

		JLabel lblSenha = new JLabel("Senha:");
		lblSenha.setForeground(Color.LIGHT_GRAY);
		lblSenha.setBounds(20, 100, 80, 25);
		contentPane.add(lblSenha);

		txtSenha = new JPasswordField();
		txtSenha.setBounds(100, 100, 230, 25);
		contentPane.add(txtSenha);

		JButton btnEntrar = new JButton("Entrar");
		btnEntrar.setBackground(Color.DARK_GRAY);
		btnEntrar.setForeground(Color.LIGHT_GRAY);
		btnEntrar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				entrar();
			}
		});
		btnEntrar.setBounds(100, 140, 230, 35);
		contentPane.add(btnEntrar);
		// Pressing Enter in either field triggers Entrar.
		getRootPane().setDefaultButton(btnEntrar);
	}

	private void entrar() {
		// getPassword returns a char array; it is turned into a String for the lookup.
		Usuario usuario = new Usuarios().porLoginSenha(txtLogin.getText(), new String(txtSenha.getPassword()));
		if (usuario == null) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Login ou senha inválidos!");
			// Modal, so setVisible blocks here until OK disposes the alert; the return then leaves
			// the login window open.
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return;
		}
		Logado.setUsuario(usuario);
		// The company is taken from the user record, so code reading Logado.getEmpresa later sees
		// the user's own company.
		Logado.setEmpresa(usuario.getEmpresa());
		// The login frame is released before Fechar is shown.
		dispose();

		Fechar fechar = new Fechar();
		fechar.setLocationRelativeTo(null);
		fechar.setVisible(true);
	}
}
