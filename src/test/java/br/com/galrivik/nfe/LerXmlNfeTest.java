/*
 * Tests LerXmlNfe, which picks an NF-e XML through a JFileChooser that Dialogos.escolherArquivo
 * answers. executar's output is captured from System.out and cut down to its INFO and ERROR lines.
 * buscarObjetoNfe must return the parsed note, or null when the file is broken or the choice is
 * cancelled. lerXML must join lines with "\n". Each chooser answer is started before the call that
 * opens the chooser.
 */
package br.com.galrivik.nfe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TNfeProc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LerXmlNfeTest {

	/**
	 * The sample note that the expected names, values and number below come from.
	 */
	private static final File NFE = new File("src/test/resources/nfe.xml");

	/**
	 * JUnit creates this folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path pasta;

	private List<String> executarEscolhendo(File arquivo) throws Exception {
		// System.out is shared by the whole JVM, so it is restored in finally even when executar
		// throws.
		PrintStream original = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// Auto-flush and UTF-8, so the bytes decoded as UTF-8 below match what was printed.
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			Dialogos.escolherArquivo(arquivo);
			new LerXmlNfe().executar();
		} finally {
			System.setOut(original);
		}
		// Only lines starting with INFO or ERROR are kept; other console output is ignored.
		return Arrays.stream(saida.toString("UTF-8").split("\n"))
				.filter(l -> l.startsWith("INFO") || l.startsWith("ERROR")).collect(Collectors.toList());
	}

	@Test
	void executarMostraPartesEItensOuUmErro() throws Exception {
		// Recipient first, then issuer, then the name and value of each of the sample's two items,
		// in that order.
		assertEquals(List.of("INFO: | Destinatario[CNPJ]........: 22222222000122",
				"INFO: | Destinatario[Nome]........: Destinatario Teste SA",
				"INFO: | Emitente[CNPJ]............: 11111111000111",
				"INFO: | Emitente[Nome]............: Emitente Teste Ltda",
				"INFO: | Item[Nome]............: Arroz 5kg", "INFO: | Item[Valor]............: 50.00",
				"INFO: | Item[Nome]............: Feijao 1kg", "INFO: | Item[Valor]............: 40.00"),
				executarEscolhendo(NFE.getAbsoluteFile()));

		// A cancelled choice makes executar log a single ERROR line with a NullPointerException
		// instead of throwing.
		List<String> cancelado = executarEscolhendo(null);
		assertEquals(1, cancelado.size());
		assertTrue(cancelado.get(0).startsWith("ERROR: java.lang.NullPointerException"));

		// Well-formed XML that is not an NF-e yields exactly one ERROR line.
		File outro = Files.writeString(pasta.resolve("outro.xml"), "<pedido><item/></pedido>").toFile();
		assertEquals(1, executarEscolhendo(outro).stream().filter(l -> l.startsWith("ERROR")).count());
	}

	@Test
	void buscarObjetoNfeDevolveNotaOuNulo() throws Exception {
		// The same sample read as an object: number, the second item's name and the protocol
		// status.
		Dialogos.escolherArquivo(NFE.getAbsoluteFile());
		TNfeProc nfe = new LerXmlNfe().buscarObjetoNfe();
		assertEquals("4321", nfe.getNFe().getInfNFe().getIde().getNNF());
		assertEquals("Feijao 1kg", nfe.getNFe().getInfNFe().getDet().get(1).getProd().getXProd());
		assertEquals("100", nfe.getProtNFe().getInfProt().getCStat());

		// Truncated XML and a cancelled choice both give null.
		Dialogos.escolherArquivo(Files.writeString(pasta.resolve("quebrado.xml"), "<nfeProc><NFe>").toFile());
		assertNull(new LerXmlNfe().buscarObjetoNfe());
		Dialogos.escolherArquivo(null);
		assertNull(new LerXmlNfe().buscarObjetoNfe());
	}

	@Test
	void lerXmlJuntaAsLinhas() throws Exception {
		File arquivo = Files.writeString(pasta.resolve("linhas.xml"), "<a>\n<b>1</b>\r\n</a>\n").toFile();
		// "\n" and "\r\n" endings both become "\n", and the last line ends with "\n" too.
		assertEquals("<a>\n<b>1</b>\n</a>\n", LerXmlNfe.lerXML(arquivo.getPath()));
	}
}
