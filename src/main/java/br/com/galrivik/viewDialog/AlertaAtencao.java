/*
 * A dialog whose message sits in a read-only, word-wrapped text area inside a scroll pane, so long
 * texts wrap and scroll instead of widening the window. OK disposes it, and setTpMensagem replaces
 * the text.
 */
package br.com.galrivik.viewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Alert with a message of one or more lines and an OK button that closes it. Callers set the
 * text, the modality and the position before showing it.
 */
public class AlertaAtencao extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Created with the object, so setTpMensagem can fill it at any time before or after showing;
	 * AlertaConfirmacao inherits it unchanged.
	 */
	private final JTextArea txtMensagem = new JTextArea();

	public AlertaAtencao() {
		setTitle("Atenção");
		setBounds(100, 100, 450, 220);
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(Color.DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		txtMensagem.setEditable(false);
		txtMensagem.setLineWrap(true);
		txtMensagem.setWrapStyleWord(true);
		txtMensagem.setBackground(Color.DARK_GRAY);
		txtMensagem.setForeground(Color.LIGHT_GRAY);
		contentPanel.add(new JScrollPane(txtMensagem), BorderLayout.CENTER);

		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// For a modal alert, disposing also returns control to the caller blocked in
				// setVisible.
				dispose();
			}
		});
		// OK spans the bottom of the dialog under the message.
		contentPanel.add(btnOk, BorderLayout.SOUTH);
	}

	public void setTpMensagem(String mensagem) {
		txtMensagem.setText(mensagem);
	}
}
