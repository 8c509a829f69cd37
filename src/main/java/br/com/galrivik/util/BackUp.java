/*
 * Makes and checks MySQL backups for the logged-in company and restores them. There are two ways
 * to export. backup4j hands the job to MysqlExportService. salvar runs the mysqldump client,
 * trying three flag sets in order, and streams its output into a .sql file in a per-CNPJ folder;
 * it then checks the file's header, footer and error text and deletes old files from that folder.
 * salvarBackup and uploadBackup are the Swing entry points: salvarBackup runs salvar on a worker
 * thread behind a wait dialog, and uploadBackup restores through the mysql client with the same
 * SSL fallback, reading host and database from servidor.xml.
 */
package br.com.galrivik.util;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import com.smattme.MysqlExportService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Server settings come from HibernateUtilLocal or servidor.xml and the company from Logado, read
 * at call time; any method that builds the company folder needs Logado.getEmpresa() to be set.
 */
public class BackUp {

	/**
	 * Arguments of the most recent restore attempt; upload clears it and then overwrites it on
	 * each attempt, so after a failed restore it holds the last command tried.
	 */
	private String[] comandoRestauracao;

	/**
	 * Exports through MysqlExportService, not mysqldump, using HibernateUtilLocal's connection
	 * settings; exceptions from the export go to the caller.
	 */
	public void backup4j() throws ClassNotFoundException, IOException, SQLException {
		Properties properties = new Properties();

		properties.setProperty("DB_NAME", HibernateUtilLocal.getNomeBancoServidor());
		properties.setProperty("DB_USERNAME", HibernateUtilLocal.getUsuarioServidor());
		properties.setProperty("DB_PASSWORD", HibernateUtilLocal.getSenhaServidor());
		properties.setProperty("ADD_IF_NOT_EXISTS", "true");

		properties.setProperty("JDBC_DRIVER_NAME", "com.mysql.jdbc.Driver");
		properties.setProperty("JDBC_CONNECTION_STRING",
				"jdbc:mysql" + "://" + HibernateUtilLocal.getIpServidor() + ":" + HibernateUtilLocal.getPortaServidor()
						+ "/" + HibernateUtilLocal.getNomeBancoServidor()
						+ "?useSSL=false&serverTimezone=America%2FBahia" + "&zeroDateTimeBehavior=CONVERT_TO_NULL");
		// Strips '.', '-' and '/' so the CNPJ can be a folder name: 12.345.678/0001-90 becomes
		// 12345678000190.
		String cnpj = Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "");

		// Any system string other than linux or mac os x is treated as Windows and gets the C:
		// path.
		String caminho = (!OSValidator.retornarSistema().equals("linux")
				&& !OSValidator.retornarSistema().equals("mac os x"))
						? "C:\\AcmeSistemas\\bd\\backup\\" + cnpj
						: "/opt/AcmeSistemas/bd/backup/" + cnpj;

		// mkdirs creates the whole chain and does nothing when the folders already exist, so
		// repeated backups reuse them.
		new File(caminho).mkdirs();
		new File(caminho + "/temp").mkdirs();
		properties.setProperty("TEMP_DIR", caminho + "/temp");

		// This keeps the generated zip, while the clearTempFiles(true) call below removes only
		// the temporary files.
		properties.setProperty("PRESERVE_GENERATED_ZIP", "true");

		MysqlExportService mysqlExportService = new MysqlExportService(properties);
		mysqlExportService.export();

		mysqlExportService.getGeneratedZipFile();

		// true: apaga apenas os arquivos temporários, mantendo o .zip gerado
		mysqlExportService.clearTempFiles(true);
	}

	/**
	 * Only the chosen file's name is used; salvar ignores its directory and writes into the
	 * company backup folder.
	 */
	public void salvarBackup() throws InterruptedException {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setDialogTitle("Informe o diretório e nome do backup");// define o título do dialogo
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);// define o modo de seleção somente arquivos
		jFileChooser.setAcceptAllFileFilterUsed(false);// desabilita o fileFilter "Todos os arquivos"
		int acao = jFileChooser.showSaveDialog(null);// Exibe a janela Salvar, e armazena a ação executada
		if (acao == JFileChooser.APPROVE_OPTION) {// Verifica se a ação foi realizado com sucesso
			// Worker thread: runs the dump and shows any failure, including a failed validation,
			// in a modal alert.
			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						salvar(jFileChooser.getSelectedFile().getAbsolutePath(), true);
					} catch (Exception e) {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Erro ao realizar backup: \n" + Stack.getStack(e, null));
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}

				}
			});
			// Coordinator thread: starts the worker, shows the wait dialog and disposes of it only
			// after join returns, so the dialog stays up for the whole dump; DO_NOTHING_ON_CLOSE
			// stops the user from closing it early.
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(Aguarde.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {

					}
				}
			});
			// salvarBackup returns right after this; the result reaches the user only through
			// dialogs.
			th.start();
		}
	}

	/**
	 * Writes <company folder>/<name>.sql, where name is the last path element of caminho, so
	 * /home/u/docs/semanal gives semanal.sql. Throws if no flag set yields a usable file; on
	 * success it prunes old files and can show a confirmation.
	 */
	public void salvar(String caminho, boolean mensagemConfirmacao) throws Exception {
		String dirEmpresa = getDiretorioBackupEmpresa();
		File diretorio = new File(dirEmpresa);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}

		File arquivoEscolhido = new File(caminho);
		String nomeBase = arquivoEscolhido.getName();
		// The suffix is always added, so choosing copia.sql yields copia.sql.sql.
		File arquivoGerado = new File(diretorio, nomeBase + ".sql");

		String mysqldumpPath;

		// Linux and macOS take mysqldump from PATH; Windows uses the bundled executable that
		// matches the JVM's data model, 32 or 64 bit.
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			mysqldumpPath = "mysqldump";
		} else {
			boolean is32bits = System.getProperty("sun.arch.data.model").equals("32");
			if (is32bits)
				mysqldumpPath = "C:\\AcmeSistemas\\bd\\x32\\mysqldump.exe";
			else
				mysqldumpPath = "C:\\AcmeSistemas\\bd\\x64\\mysqldump.exe";
		}

		// Combinações de flags tentadas em ordem, das mais novas às mais antigas,
		// até que uma seja aceita pelo mysqldump
		List<List<String>> combinacoesFlags = new ArrayList<>();
		
		// A client that rejects an option in a set exits nonzero, which sends the loop on to the
		// next, older set.
		List<String> flagsModernas = new ArrayList<>();
		flagsModernas.add("--ssl-mode=DISABLED");
		// --quick streams rows instead of buffering whole tables, and --single-transaction dumps
		// InnoDB tables from one consistent snapshot.
		flagsModernas.add("--quick");
		flagsModernas.add("--single-transaction");
		flagsModernas.add("--set-gtid-purged=OFF");
		combinacoesFlags.add(flagsModernas);

		List<String> flagsLegadas = new ArrayList<>();
		flagsLegadas.add("--skip-ssl");
		flagsLegadas.add("--quick");
		flagsLegadas.add("--single-transaction");
		combinacoesFlags.add(flagsLegadas);

		// The last set passes no SSL option and leaves SSL to the client's default.
		List<String> flagsMinimas = new ArrayList<>();
		flagsMinimas.add("--quick");
		flagsMinimas.add("--single-transaction");
		combinacoesFlags.add(flagsMinimas);

		// Carried across attempts so the final message can say why the last failing set failed.
		Exception ultimoErro = null;

		// Stops at the first set that exits 0 and passes validation. A failed validation throws at
		// once and skips the remaining sets.
		for (List<String> flagsAtuais : combinacoesFlags) {
			try {
				// The order is binary, flags, port, host, user and password, with the database
				// name last as the positional argument.
				List<String> command = new ArrayList<>();
				command.add(mysqldumpPath);
				command.addAll(flagsAtuais);

				command.add("-P");
				command.add(String.valueOf(HibernateUtilLocal.getPortaServidor()));
				command.add("-h");
				command.add(HibernateUtilLocal.getIpServidor());
				command.add("-u");
				command.add("acme_user");
				command.add("-pSENHA_AQUI");
				command.add(HibernateUtilLocal.getNomeBancoServidor());

				// ProcessBuilder passes each element as its own argument with no shell, so no
				// value needs quoting.
				ProcessBuilder pb = new ProcessBuilder(command);
				final StringBuilder errorMsg = new StringBuilder();
				int exitCode = -1;

				Process process = pb.start();

				// Drains stderr on its own thread while stdout is copied below; reading only one
				// pipe could fill the other pipe's buffer and stall mysqldump.
				Thread errorThread = new Thread(() -> {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
						String line;
						while ((line = reader.readLine()) != null) {
							errorMsg.append(line).append("\n");
						}
					} catch (Exception e) {
					}
				});
				errorThread.start();

				// stdout is the dump itself, copied in 8 KB chunks; the target file is truncated
				// at the start of each attempt.
				try (InputStream in = process.getInputStream();
						FileOutputStream out = new FileOutputStream(arquivoGerado)) {
					byte[] buffer = new byte[8192];
					int bytesRead;
					while ((bytesRead = in.read(buffer)) != -1) {
						out.write(buffer, 0, bytesRead);
					}
					out.flush();
				}

				// waitFor runs once stdout has ended, and join makes sure errorMsg is complete
				// before it is read.
				exitCode = process.waitFor();
				errorThread.join();

				if (exitCode == 0) {
					try {
						// A dump that exits 0 but fails validation is kept on disk, unlike a
						// nonzero exit, and the thrown message gives its path.
						validarIntegridadeArquivoComErro(arquivoGerado);
					} catch (Exception e) {
						throw new Exception("O mysqldump concluiu, mas o arquivo gerado falhou na validação: "
								+ e.getMessage() + "\nArquivo mantido em: " + arquivoGerado.getAbsolutePath());
					}
					break;
				} else {
					// Records the flags, exit code and stderr, and deletes the partial file so the
					// size check after the loop cannot pass on leftovers.
					ultimoErro = new Exception("Falha com flags " + flagsAtuais + " (Código: " + exitCode + "):\n"
							+ errorMsg.toString());
					if (arquivoGerado.exists())
						arquivoGerado.delete();
				}

			} catch (IOException e) {
				// pb.start throws IOException when the executable cannot be run, for example when
				// mysqldump is not on PATH; the next set is then tried with the same binary.
				ultimoErro = new Exception("Erro de I/O: " + e.getMessage());
				if (arquivoGerado.exists())
					arquivoGerado.delete();
			} catch (InterruptedException e) {
				ultimoErro = new Exception("Processo interrompido: " + e.getMessage());
				if (arquivoGerado.exists())
					arquivoGerado.delete();
			}
		}

		// If all three sets fail, each one deleted the file, so it is missing here and this
		// throws; 256 bytes is the validators' minimum too.
		if (!arquivoGerado.exists() || arquivoGerado.length() < 256) {
			String mensagemErro = "Não foi possível realizar o backup com nenhuma combinação de flags compatíveis.\n\n";
			if (ultimoErro != null) {
				mensagemErro += "ÚLTIMO ERRO DETECTADO:\n" + ultimoErro.getMessage() + "\n\n";
			}
			mensagemErro += "Soluções possíveis:\n";
			mensagemErro += "1. Verifique se o MySQL está rodando e acessível no IP: "
					+ HibernateUtilLocal.getIpServidor() + "\n";
			mensagemErro += "2. Verifique as credenciais de acesso (usuário: acme_user).\n";
			mensagemErro += "3. Verifique se há espaço em disco disponível na pasta: " + dirEmpresa + "\n";

			throw new Exception(mensagemErro);
		}

		// Runs only after a good dump and removes every entry in the company folder last modified
		// more than Logado.getDiasBackup() days ago.
		deletarArquivos(Logado.getDiasBackup(), dirEmpresa);

		if (mensagemConfirmacao) {
			AlertaConfirmacao atencao = new AlertaConfirmacao();
			atencao.setTpMensagem("BACKUP CONCLUÍDO COM SUCESSO E VALIDADO NA PASTA DA EMPRESA!!!");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	/**
	 * Although the picker is a save dialog, the chosen file is read and restored on the calling
	 * thread.
	 */
	public void uploadBackup() throws InterruptedException {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setDialogTitle("Informe o diretório e nome do backup");// define o título do dialogo
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);// define o modo de seleção somente arquivos
		jFileChooser.setAcceptAllFileFilterUsed(false);// desabilita o fileFilter "Todos os arquivos"
		int acao = jFileChooser.showSaveDialog(null);// Exibe a janela Salvar, e armazena a ação executada
		if (acao == JFileChooser.APPROVE_OPTION) {// Verifica se a ação foi realizado com sucesso
			System.out.println(jFileChooser.getSelectedFile().getAbsolutePath());
			upload(jFileChooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Host and database come from servidor.xml, the port from HibernateUtilLocal, as in salvar.
	 * The restore runs on the calling thread and blocks until mysql ends.
	 */
	private void upload(String nome) throws InterruptedException {
		// Cleared first so a failure before any command is built leaves nothing from an earlier
		// call.
		comandoRestauracao = null;

		String mysqlPath;
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			mysqlPath = "mysql";
		} else {
			boolean is32bits = System.getProperty("sun.arch.data.model").equals("32");
			if (is32bits)
				mysqlPath = "C:\\AcmeSistemas\\bd\\x32\\mysql.exe";
			else
				mysqlPath = "C:\\AcmeSistemas\\bd\\x64\\mysql.exe";
		}

		// Tries SSL off in the newer syntax, then the older one, then no SSL option; {} adds
		// nothing to the command.
		String[][] tentativas = { { "--ssl-mode=DISABLED" }, { "--skip-ssl" }, {} };
		Exception ultimoErro = null;

		for (String[] flagsSSL : tentativas) {
			try {
				List<String> comando = new ArrayList<>();
				comando.add(mysqlPath);

				for (String flag : flagsSSL) {
					comando.add(flag);
				}

				comando.add("-P");
				comando.add(String.valueOf(HibernateUtilLocal.getPortaServidor()));
				comando.add("-h");
				// Host and database are read from servidor.xml on every attempt, so the file is
				// parsed twice per attempt.
				comando.add(buscarIpServidor());
				comando.add("-u");
				comando.add("acme_user");
				comando.add("-pSENHA_AQUI");
				comando.add(buscarNomeBanco());

				this.comandoRestauracao = comando.toArray(new String[0]);

				// O arquivo de backup é passado como entrada padrão, sem passar pelo shell
				Process process = new ProcessBuilder(this.comandoRestauracao).redirectInput(new File(nome)).start();
				int exitCode = process.waitFor();

				// Only exit code 0 counts as success. An exception from one attempt is kept for the
				// final alert and the next attempt runs.
				if (exitCode == 0) {
					JOptionPane.showMessageDialog(null, "Backup restaurado com sucesso!");
					return;
				}
			} catch (Exception e) {
				ultimoErro = e;
			}
		}

		// Reached only when no attempt exited 0; if each one just exited nonzero, ultimoErro stays
		// null and the alert shows no stack trace.
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem("Erro ao restaurar backup com todas as combinações de compatibilidade tentadas."
				+ (ultimoErro != null ? "\n" + Stack.getStack(ultimoErro, null) : ""));
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}

	/**
	 * Returns the ipServidor text of the last child of the root, since each child overwrites
	 * retorno; returns null if the root has no children or that child lacks the element.
	 */
	private String buscarIpServidor() {
		String retorno = null;
		File arquivo = null;

		if ((OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x"))) {
			try {
				arquivo = new File("/opt/AcmeSistemas/conf/servidor.xml");
			} catch (Exception e) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(
						"Arquivo de configuração não encontrado - " + "/opt/AcmeSistemas/conf/servidor.xml: \n"
								+ Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			}
		} else {
			try {
				arquivo = new File("c:\\AcmeSistemas\\conf\\servidor.xml");
			} catch (Exception e) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Arquivo de configuração não encontrado - "
						+ "c:\\AcmeSistemas\\conf\\servidor.xml: \n" + Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
		// These features stop the parser from fetching external entities or external DTDs named in
		// the file.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		try {
			doc = builder.build(arquivo);
		} catch (JDOMException e) {
			Stack.getStack(e, "Erro - " + "E972wer4243");
			e.printStackTrace();
		} catch (IOException e) {
			Stack.getStack(e, "Erro - " + "E972423af43");
			e.printStackTrace();
		}

		Element configuracao = doc.getRootElement();
		List conf = configuracao.getChildren();

		Iterator i = conf.iterator();
		while (i.hasNext()) {
			Element empresa = (Element) i.next();
			retorno = empresa.getChildText("ipServidor");
		}
		return retorno;
	}

	/**
	 * Parses the file the same way as buscarIpServidor and returns nomeBancoMysql from the last
	 * child of the root.
	 */
	private String buscarNomeBanco() {
		String retorno = null;
		File arquivo = null;

		if ((OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x"))) {
			try {
				arquivo = new File("/opt/AcmeSistemas/conf/servidor.xml");
			} catch (Exception e) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(
						"Arquivo de configuração não encontrado - " + "/opt/AcmeSistemas/conf/servidor.xml: \n"
								+ Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			}
		} else {
			try {
				arquivo = new File("c:\\AcmeSistemas\\conf\\servidor.xml");
			} catch (Exception e) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Arquivo de configuração não encontrado - "
						+ "c:\\AcmeSistemas\\conf\\servidor.xml: \n" + Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		try {
			doc = builder.build(arquivo);
		} catch (JDOMException e) {
			Stack.getStack(e, "Erro - " + "E97242234re43");
			e.printStackTrace();
		} catch (IOException e) {
			Stack.getStack(e, "Erro - " + "E9724ghknm243");
			e.printStackTrace();
		}

		Element configuracao = doc.getRootElement();
		List conf = configuracao.getChildren();

		Iterator i = conf.iterator();
		while (i.hasNext()) {
			Element empresa = (Element) i.next();
			retorno = empresa.getChildText("nomeBancoMysql");
		}
		return retorno;
	}

	/**
	 * Deletes every entry in path, whatever its extension, last modified before now minus qtdDias
	 * days. With qtdDias 7 and now at noon on the 10th, the cutoff is noon on the 3rd: a file from
	 * 11:00 on the 3rd goes, one from 13:00 stays. File.delete fails on a non-empty folder, so a
	 * subfolder such as temp goes only when empty.
	 */
	public static void deletarArquivos(int qtdDias, String path) {
		Date data = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		c.add(Calendar.DATE, -qtdDias);
		data = c.getTime();

		File arquivos = new File(path);
		String[] nomes = arquivos.list();
		for (String nome : nomes) {
			File temp = new File(arquivos.getPath(), nome);
			Date arquivo = new Date(temp.lastModified());
			if (arquivo.before(data)) {
				temp.delete();
			}
		}
	}

	public File buscarUltimoBackup() {
		String path = getDiretorioBackupEmpresa();
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return null;
		}

		// The .sql match ignores case, so BACKUP.SQL also counts.
		File[] arquivos = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".sql"));
		if (arquivos == null || arquivos.length == 0) {
			return null;
		}

		File ultimo = arquivos[0];
		for (File f : arquivos) {
			// A strict comparison keeps the earlier file on a tie, and listFiles gives no defined
			// order.
			if (f.lastModified() > ultimo.lastModified()) {
				ultimo = f;
			}
		}
		return ultimo;
	}

	/**
	 * Checks a dump without parsing it: at least 256 bytes, 'mysql dump' or 'mariadb' in the first
	 * 256 bytes, and 'dump completed' in the last 512, ignoring case. Failures raised inside the
	 * try reach the caller wrapped in the outer message.
	 */
	public void validarIntegridadeArquivo(File arquivo) throws Exception {
		if (arquivo == null || !arquivo.exists()) {
			throw new Exception("Nenhum arquivo de backup (.sql) foi encontrado no diretório padrão.");
		}

		long tamanho = arquivo.length();
		if (tamanho < 256) {
			throw new Exception("Arquivo vazio ou corrompido (Tamanho: " + tamanho + " bytes). Arquivo: "
					+ arquivo.getName());
		}

		try (RandomAccessFile raf = new RandomAccessFile(arquivo, "r")) {
			long len = raf.length();

			// len is at least 256 here, so headerSize is always 256.
			int headerSize = (int) Math.min(len, 256);
			byte[] header = new byte[headerSize];
			raf.readFully(header);
			// A multibyte character cut at the window edge decodes to a replacement character and
			// does not affect the ASCII markers.
			String headerStr = new String(header, "UTF-8").toLowerCase();

			if (!headerStr.contains("mysql dump") && !headerStr.contains("mariadb")) {
				throw new Exception("Cabeçalho inválido. Não parece ser um dump do MySQL/MariaDB. Arquivo: "
						+ arquivo.getName());
			}

			// For a 300-byte file footerSize is 300 and seek(0) rereads the whole file, so the
			// header and footer windows may overlap.
			int footerSize = (int) Math.min(len, 512);
			raf.seek(len - footerSize);
			byte[] footer = new byte[footerSize];
			raf.readFully(footer);
			String footerStr = new String(footer, "UTF-8").toLowerCase();

			if (!footerStr.contains("dump completed")) {
				throw new Exception(
						"Rodapé inválido. O backup pode ter sido interrompido (ausência de 'Dump completed'). Arquivo: "
								+ arquivo.getName());
			}
		} catch (Exception e) {
			throw new Exception("Erro ao ler/validar o arquivo: " + e.getMessage() + " | Arquivo: " + arquivo.getName());
		}
	}

	/**
	 * A missing folder or file makes buscarUltimoBackup return null, which the validator reports
	 * as no backup found.
	 */
	public void verificarIntegridadeUltimoBackup() throws Exception {
		File ultimoBackup = buscarUltimoBackup();
		validarIntegridadeArquivo(ultimoBackup);
	}

	/**
	 * Runs the same checks as validarIntegridadeArquivo plus a search for error text; salvar calls
	 * this one after each dump that exits 0.
	 */
	public void validarIntegridadeArquivoComErro(File arquivo) throws Exception {
		if (arquivo == null || !arquivo.exists()) {
			throw new Exception("Nenhum arquivo de backup (.sql) foi encontrado no diretório padrão.");
		}

		long tamanho = arquivo.length();
		if (tamanho < 256) {
			throw new Exception("Arquivo vazio ou corrompido (Tamanho: " + tamanho + " bytes). Arquivo: "
					+ arquivo.getName());
		}

		try (RandomAccessFile raf = new RandomAccessFile(arquivo, "r")) {
			long len = raf.length();

			int headerSize = (int) Math.min(len, 256);
			byte[] header = new byte[headerSize];
			raf.readFully(header);
			String headerStr = new String(header, "UTF-8").toLowerCase();

			if (!headerStr.contains("mysql dump") && !headerStr.contains("mariadb")) {
				throw new Exception("Cabeçalho inválido. Não parece ser um dump do MySQL/MariaDB. Arquivo: "
						+ arquivo.getName());
			}

			int footerSize = (int) Math.min(len, 512);
			raf.seek(len - footerSize);
			byte[] footer = new byte[footerSize];
			raf.readFully(footer);
			String footerStr = new String(footer, "UTF-8").toLowerCase();

			if (!footerStr.contains("dump completed")) {
				throw new Exception(
						"Rodapé inválido. O backup pode ter sido interrompido (ausência de 'Dump completed'). Arquivo: "
								+ arquivo.getName());
			}

			raf.seek(0);
			// Only the first 10240 bytes are searched, and any match in them, even inside row
			// data, fails the check.
			int searchSize = (int) Math.min(len, 10240);
			byte[] searchBuffer = new byte[searchSize];
			raf.readFully(searchBuffer);
			String contentStr = new String(searchBuffer, "UTF-8").toLowerCase();

			if (contentStr.contains("error:") || contentStr.contains("got error")
					|| contentStr.contains("table doesn't exist") || contentStr.contains("corrupt")
					|| contentStr.contains("crashed") || contentStr.contains("can't find file")) {
				throw new Exception(
						"O arquivo de backup contém mensagens de erro do MySQL. Possível tabela corrompida no banco de dados. Arquivo: "
								+ arquivo.getName());
			}

		} catch (Exception e) {
			throw new Exception("Erro ao ler/validar o arquivo: " + e.getMessage() + " | Arquivo: " + arquivo.getName());
		}
	}

	/**
	 * Names the same folder as backup4j, but with a trailing separator.
	 */
	private String getDiretorioBackupEmpresa() {
		String cnpj = Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "");
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			return "/opt/AcmeSistemas/bd/backup/" + cnpj + "/";
		} else {
			return "C:\\AcmeSistemas\\bd\\backup\\" + cnpj + "\\";
		}
	}
}
