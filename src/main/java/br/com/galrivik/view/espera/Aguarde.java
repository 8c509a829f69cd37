package br.com.galrivik.view.espera;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A small "please wait" window, not modal, shown while a job runs and disposed by its caller.
 */
public class Aguarde extends JDialog {

	private static final long serialVersionUID = 1L;

	public Aguarde() {
		this("Aguarde...");
	}

	protected Aguarde(String mensagem) {
		setBounds(100, 100, 300, 80);
		JLabel lblMensagem = new JLabel(mensagem, SwingConstants.CENTER);
		lblMensagem.setFont(new Font("Dialog", Font.BOLD, 16));
		lblMensagem.setForeground(Color.LIGHT_GRAY);
		getContentPane().setBackground(Color.DARK_GRAY);
		getContentPane().add(lblMensagem);
	}
}
