/*
 * Checks the item line that Toledo builds for a scale: fixed-width fields for code, price and
 * days, then the name, ended by CRLF. The code field depends on the logged company's scale digit
 * count. Companies are only set in Logado and never saved, so no database is needed. The
 * missing-EAN case answers the alert Toledo shows.
 */
package br.com.galrivik.exportar.gerador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.Dialogos;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.Unidade;
import br.com.galrivik.security.Logado;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

class ToledoTest {

	/**
	 * Builds a product with only the fields the line reads and returns Toledo's line for it; the
	 * unit name is passed exactly as given.
	 */
	private String linha(String unidade, String ean, Double preco, Integer dias, String nome) {
		Unidade un = new Unidade();
		un.setNome(unidade);
		Produto produto = new Produto();
		produto.setUnidade(un);
		produto.setCodigoEan(ean);
		produto.setValorDesejavelVenda(preco);
		produto.setDiasVencimentoBalanca(dias);
		produto.setNome(nome);
		Toledo toledo = new Toledo();
		toledo.setProduto(produto);
		return toledo.montarTxItem();
	}

	private void empresaComDigitos(Integer digitos) {
		Empresa empresa = new Empresa();
		empresa.setQuantidadeDigitoBalanca(digitos);
		Logado.setEmpresa(empresa);
	}

	@Test
	void linhaDeSetentaCaracteresComCodigoPrecoValidadeENome() {
		empresaComDigitos(6);
		String linha = linha("UN", "7891234567890", 12.5, 30, "Queijo minas");
		// Traced with six digits: code 891234 taken from the EAN, 12.5 as 001250 in cents, 30 days
		// as 030, then the name padded to 50.
		assertEquals("01011891234001250030" + StringUtils.rightPad("Queijo minas", 50) + "\r\n", linha);
		// 20 characters of fields, 50 of name and 2 of CRLF.
		assertEquals(72, linha.length());
	}

	@Test
	void regrasDeEtiquetaBalancaCincoDigitosPrecoValidadeENome() {
		empresaComDigitos(5);
		String linha = linha("KG", "12345", 12345.678, 1234, null);
		// A null name becomes "PRODUTO SEM NOME". With "KG" and five digits, the leading fields
		// differ from the six-digit "UN" line above.
		assertEquals("01000012340123456123PRODUTO SEM NOME", linha.substring(0, 36));
		String semPreco = linha("kg", "7891234567890", null, null, "X".repeat(60));
		assertEquals("891230", semPreco.substring(5, 11));
		// A null price and null days both become zeros, nine characters together.
		assertEquals("000000000", semPreco.substring(11, 20));
		// A 60-character name is cut to 50, so the line keeps its width.
		assertEquals("X".repeat(50) + "\r\n", semPreco.substring(20));
	}

	@Test
	void produtoSemEanMostraAlertaECodigoZero() throws Exception {
		empresaComDigitos(6);
		// Started first because Toledo shows the alert while it builds the line.
		Future<String> alerta = Dialogos.responderAlerta();
		String linha = linha("un", " ", 1.0, 5, "Pao");
		assertEquals("O produto 'Pao' não tem código EAN definido.", alerta.get(60, TimeUnit.SECONDS));
		// A blank EAN gives a zero code, while price 1.0 still appears as 000100 and 5 days as
		// 005.
		assertTrue(linha.startsWith("01011000000000100005Pao"));
	}
}
