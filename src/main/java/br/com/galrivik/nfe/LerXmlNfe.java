/*
 * Lets a user pick an NF-e processed XML file through a Swing dialog, reads it into a string, and
 * unmarshals it with JAXB into a TNfeProc. executar then prints recipient, emitter and item data
 * to standard output, while buscarObjetoNfe hands the object back. Both entry points run the same
 * chain (buscarArquivo, lerXML, getNFe) and swallow failures, logging them or returning null. The
 * static ultimodiretorio is shared by every instance, so the dialog reopens in the folder of the
 * last approved file.
 */
package br.com.galrivik.nfe;

import br.com.swconsultoria.nfe.schema_4.enviNFe.TNfeProc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.swing.JFileChooser;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class LerXmlNfe {

	/**
	 * Parent folder of the last approved file; it stays null until a file is chosen and is then
	 * used as the dialog's starting directory.
	 */
	private static String ultimodiretorio;

	/**
	 * A cancelled dialog makes buscarArquivo return null, so getAbsolutePath throws and the catch
	 * prints a single ERROR line instead of any data.
	 */
	public void executar() {
		try {
			String xml = LerXmlNfe.lerXML(buscarArquivo().getAbsolutePath());
			TNfeProc wNfe = LerXmlNfe.getNFe(xml);
			if(wNfe != null) {
				LerXmlNfe.info("| Destinatario[CNPJ]........: " + wNfe.getNFe().getInfNFe().getDest().getCNPJ());
				LerXmlNfe.info("| Destinatario[Nome]........: " + wNfe.getNFe().getInfNFe().getDest().getXNome());
				LerXmlNfe.info("| Emitente[CNPJ]............: " + wNfe.getNFe().getInfNFe().getEmit().getCNPJ());
				LerXmlNfe.info("| Emitente[Nome]............: " + wNfe.getNFe().getInfNFe().getEmit().getXNome());
				
				// Prints the bare item count before the per-item lines.
				System.out.println(wNfe.getNFe().getInfNFe().getDet().size());
				// Each det entry is one invoice item; its product name and value (xProd and vProd)
				// are printed in document order.
				for(int i = 0; i <wNfe.getNFe().getInfNFe().getDet().size(); i++) {
					LerXmlNfe.info("| Item[Nome]............: " + wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getXProd());
					LerXmlNfe.info("| Item[Valor]............: " + wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVProd());
				}
			}
		} catch (Exception e) {
			LerXmlNfe.error(e.toString());
		}
	}
	
	public TNfeProc buscarObjetoNfe() {
		// Stays null on a cancelled dialog, an unreadable file or a parse error, because the catch
		// discards every exception.
		TNfeProc retorno = null;
		try {
			String xml = LerXmlNfe.lerXML(buscarArquivo().getAbsolutePath());
			TNfeProc wNfe = LerXmlNfe.getNFe(xml);
			if(wNfe != null) {
				retorno = wNfe;
			}
		} catch (Exception e) {
			
		}
		return retorno;
	}

	/**
	 * Any JAXBException is rethrown as a plain Exception. The root is read as TNfeProc whatever its
	 * name, so another document gives a TNfeProc without its NFe.
	 */
	private static TNfeProc getNFe(String xml) throws Exception {
		try {
			JAXBContext context = JAXBContext.newInstance(TNfeProc.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// leitura sem DTD e sem entidades externas
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = xif.createXMLStreamReader(new StringReader(xml));
			Object result = unmarshaller.unmarshal(reader, TNfeProc.class);
			// Unmarshalling with a declared type normally yields a JAXBElement wrapper; both
			// shapes are accepted so the caller gets the bare TNfeProc.
			if (result instanceof JAXBElement) {
				return (TNfeProc) ((JAXBElement) result).getValue();
			} else {
				return (TNfeProc) result;
			}
		} catch (JAXBException ex) {
			throw new Exception(ex.getMessage(), ex);
		}
	}

	/**
	 * Decodes with the platform default charset and ends each line with "\n", so "<a>\r\n<b>"
	 * becomes "<a>\n<b>\n".
	 */
	public static String lerXML(String fileXML) throws IOException {
		String linha = "";
		StringBuilder xml = new StringBuilder();
		// try-with-resources closes the file stream even when readLine throws.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileXML)))) {
			while ((linha = in.readLine()) != null) {
				xml.append(linha).append("\n");
			}
		}
		return xml.toString();
	}

	private static void info(String log) {
		System.out.println("INFO: " + log);
	}

	private static void error(String log) {
		System.out.println("ERROR: " + log);
	}

	public static File buscarArquivo() throws InterruptedException {
		File retorno = null;
		JFileChooser fileChooser = new JFileChooser();
		if (ultimodiretorio != null) {
			fileChooser = new JFileChooser(ultimodiretorio);
		}
		fileChooser.setDialogTitle("Importar XML...");
		// Only APPROVE_OPTION produces a file; cancelling or a dialog error returns null.
		int opcao = fileChooser.showSaveDialog(null);
		if (opcao == JFileChooser.APPROVE_OPTION) {
			File url = fileChooser.getSelectedFile();
			ultimodiretorio = url.getParent();
			if (ultimodiretorio != null) {
				fileChooser = new JFileChooser(ultimodiretorio);
			}
			retorno = url;
		}
		return retorno;
	}

}
