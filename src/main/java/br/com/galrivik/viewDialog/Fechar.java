package br.com.galrivik.viewDialog;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.BackUp;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.view.espera.AguardeBackup;
import br.com.galrivik.view.janela.JanelaLogin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * This dialog is shown when leaving the system. It offers logoff, a manual backup, returning, or
 * closing with an automatic backup.
 */
public class Fechar extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private boolean logou = false;

    /**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			Fechar dialog = new Fechar();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This opens the login window and marks logou before disposing, so a caller can read isLogou()
	 * after this dialog closes.
	 */
	private void chamaTelaLogin() {
		JanelaLogin loginView = new JanelaLogin();

		loginView.setVisible(true);
		loginView.setLocationRelativeTo(null);
		logou = true;
		this.dispose();

	}

	private JButton btnFechar; 

	/**
	 * Create the dialog.
	 */
	public Fechar() {
		// Without decorations there is no title bar close button. The buttons are the only way
		// out.
		setUndecorated(true);
		setResizable(false);
		setBackground(Color.DARK_GRAY);
		setBounds(100, 100, 365, 271);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		
		JLabel lblFecharSistema = new JLabel("Fechar sistema");
		lblFecharSistema.setBackground(Color.LIGHT_GRAY);
		lblFecharSistema.setFont(new Font("Dialog", Font.BOLD, 30));
		lblFecharSistema.setHorizontalAlignment(SwingConstants.CENTER);
		lblFecharSistema.setForeground(Color.LIGHT_GRAY);
		
		JButton btnLogoff = new JButton("LogOff");
		btnLogoff.setBackground(Color.DARK_GRAY);
		btnLogoff.setForeground(Color.LIGHT_GRAY);
		btnLogoff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//Chama a tela de Login
				chamaTelaLogin();

			}
		});
		btnLogoff.setIcon(new ImageIcon(Fechar.class.getResource("/br/com/galrivik/imagens/icon/logoff_48.png")));
		
		btnFechar = new JButton("Fechar");
		btnFechar.setBackground(Color.DARK_GRAY);
		btnFechar.setForeground(Color.LIGHT_GRAY);

		btnFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The button is disabled before the check, so repeated clicks cannot start the
				// check or a backup again.
				btnFechar.setEnabled(false);
				
				//Procura janelas de venda ainda abertas
				Window[] windows = Window.getWindows(); 
				List<Window> listJanelasAbertas = new ArrayList<Window>();
				for (Window window : windows) {
				    // Only visible windows whose runtime class name is exactly
				    // JanelaVendaDetalhada count. Subclasses or hidden sale windows do not
				    // block closing.
				    if(window.isVisible() && window.getClass().toString().equals("class br.com.galrivik.view.janela.JanelaVendaDetalhada")) {
				    	listJanelasAbertas.add(window);
				    }
				}
				
				if(listJanelasAbertas.size()>0) {
					//Alerta de que existe vendas EM ABERTO!
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! Existem janelas de VENDAS em ABERTO! Finalize as vendas antes de finalizar o sistema!"); 
					atencao.setModal(true); 
					atencao.setLocationRelativeTo(null); 
					atencao.setVisible(true); 
					// Closed the alert, the user may try again once the sales are finished
					btnFechar.setEnabled(true);
					
				} else {
					AguardeBackup aguarde = new AguardeBackup();
					// The wait dialog cannot be closed by the user. Only done() disposes it, once
					// the backup has finished or failed.
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setModal(true);
					aguarde.setLocationRelativeTo(null);
					
					// ===================== BACKUP AUTOMÁTICO AO FECHAR =====================
					setVisible(false);
					
					// The backup runs on a worker thread so the wait dialog stays painted. done()
					// runs back on the event thread, where it disposes the wait dialog and then
					// always exits.
					SwingWorker<Void, Void> workerBackup = new SwingWorker<Void, Void>() {
						private Exception backupError = null;
						
						@Override
						protected Void doInBackground() throws Exception {
							try {
								BackUp backUp = new BackUp();
								
						        // The pattern uses only dashes and an underscore, so the timestamp
						        // is valid as a file name on Windows as well.
						        SimpleDateFormat formatDataHora = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
						        String nomeBackup = formatDataHora.format(new Date());
						        
						        // Dots, dashes and slashes are removed so the CNPJ can be used as
						        // a directory name, e.g. "12.345.678/0001-90" becomes
						        // "12345678000190".
						        String cnpjLimpo = Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "");
						        // Every system name other than "linux" or "mac os x" gets the
						        // Windows path.
						        String dirBase = (!OSValidator.retornarSistema().equals("linux") && !OSValidator.retornarSistema().equals("mac os x")) 
						                            ? "C:\\VelejarSoftware\\bd\\backup\\" + cnpjLimpo + "\\"
						                            : "/opt/GalriVik/bd/backup/" + cnpjLimpo + "/";
						        
						        String enderecoArquivo = dirBase + nomeBackup;
						        
						        backUp.salvar(enderecoArquivo, false);
						        System.out.println("Backup automático realizado com sucesso ao fechar: " + nomeBackup + ".sql");
							} catch (Exception ex) {
								// The error is kept rather than thrown, so done() can report it
								// without calling get().
								backupError = ex;
							}
							return null;
						}
						
						@Override
						protected void done() {
							aguarde.dispose();
							
							if (backupError != null) {
								AlertaAtencao atencao = new AlertaAtencao();
								atencao.setTpMensagem("ATENÇÃO! Falha ao realizar backup automático ao fechar o sistema:\n\n" +
								                      backupError.getMessage() + "\n\nO sistema será fechado mesmo assim.");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
							}
							
							// The exit happens after a failed backup too. Because the alert is
							// modal, exit waits until the user closes it.
							System.exit(0);
						}
					};
					
					// The worker must start before the wait dialog is shown. The modal
					// setVisible(true) below blocks this handler until done() disposes the dialog.
					workerBackup.execute();
					aguarde.setVisible(true);
				}
			}
		});
		
		btnFechar.setIcon(new ImageIcon(Fechar.class.getResource("/br/com/galrivik/imagens/icon/sair_48.png")));
		
		JButton btnBackup = new JButton("BackUp");
		btnBackup.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Manual backup from this dialog. An interruption is only printed, and the dialog
				// stays open.
				BackUp backUp = new BackUp();
				try {
					backUp.salvarBackup();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnBackup.setBackground(Color.DARK_GRAY);
		btnBackup.setForeground(Color.LIGHT_GRAY);
		btnBackup.setIcon(new ImageIcon(Fechar.class.getResource("/br/com/galrivik/imagens/icon/backup_48.png")));
		
		JButton btnVoltar = new JButton("Voltar");
		btnVoltar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnVoltar.setBackground(Color.DARK_GRAY);
		btnVoltar.setForeground(Color.LIGHT_GRAY);
		btnVoltar.setIcon(new ImageIcon(Fechar.class.getResource("/br/com/galrivik/imagens/icon/esquerda_48.png")));
		
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING, false)
						.addComponent(lblFecharSistema, GroupLayout.PREFERRED_SIZE, 351, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(btnFechar, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btnLogoff, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE))
							.addGap(18)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING, false)
								.addComponent(btnVoltar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btnBackup, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE))))
					.addGap(13))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addComponent(lblFecharSistema, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnLogoff)
						.addComponent(btnBackup))
					.addGap(18)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(btnFechar)
						.addComponent(btnVoltar))
					.addContainerGap(100, Short.MAX_VALUE))
		);
		contentPanel.setLayout(gl_contentPanel);

	}
	
	public boolean isLogou() {
		return logou;

	}

	public void setLogou(boolean logou) {
		this.logou = logou;
	}
	
	/**
	 * The result is the number on the last line of versao.txt, or null if the file is empty. On
	 * any read or parse error a message is shown and whatever was parsed before the error is
	 * returned.
	 */
	public Double lerArquivoVersao() {
		Double versao = null;

		try {

			FileReader fileReader;
			// The path is chosen by operating system in the same way as the backup directory.
			if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
				fileReader = new FileReader("/opt/GalriVik/atualizar/versao.txt");
			} else {
				fileReader = new FileReader("c:\\GalriVik\\atualizar\\versao.txt");
			}
			try (BufferedReader reader = new BufferedReader(fileReader)) {

				String data = null;

				while ((data = reader.readLine()) != null) {

					versao = Double.parseDouble(data);
				
				}
			}

			return versao;

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "ERRO! Erro ao ler o arquivo de versão do sistema!");
		}

		return versao;

	}
}
