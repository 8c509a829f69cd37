/*
 * Builds one fixed-width text line for the product set through setProduto, which must be called
 * first because every part reads it. montarTxItem joins, in order: the department "01", two
 * label-type codes, a 6-character code, a 6-digit price, a 3-digit validity and a 50-character
 * description. That makes 70 characters, followed by CRLF.
 */
package br.com.galrivik.exportar.gerador;

import br.com.galrivik.model.Produto;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;

import org.apache.commons.lang3.StringUtils;

public class Toledo {
	
	private Produto produto;
	
	public Produto getProduto() {
		return produto;
	}


	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	private String completarComZeroEsquerda(int tamanho, String valor) {
		return StringUtils.leftPad(valor, tamanho, "0");
	}

	private String completarComEspacoDireita(int tamanho, String valor) {
		return StringUtils.rightPad(valor, tamanho, " ");
	}

	private String montarDepartamento() {
		return "01";
	}

	private String montarTipoEtiqueta() {
		// Units named "un" in any letter case give "1" here and "01" in montarTipoEtiquetaTxItem;
		// any other name gives "0" and "00".
		return "un".equalsIgnoreCase(produto.getUnidade().getNome()) ? "1" : "0";
	}

	private String montarTipoEtiquetaTxItem() {
		return "un".equalsIgnoreCase(produto.getUnidade().getNome()) ? "01" : "00";
	}

	private String montarCodigoEan() {
		if (StringUtils.isBlank(produto.getCodigoEan())) {
			// Shows a modal dialog that blocks until closed, then returns "000000".
			mostrarAlerta("O produto '" + produto.getNome() + "' não tem código EAN definido.");
			return "000000";
		}

		String ean = produto.getCodigoEan();
		// Longer codes keep characters 2 to 7, so "7891234567890" becomes "891234". Shorter codes
		// are zero-padded, so "123" becomes "000123".
		if (ean.length() > 6) {
			ean = ean.substring(1, 7); // após o 1º dígito
		}

		String novoCodigoEan = completarComZeroEsquerda(6, ean);

		// When the company's setting is 5, the sixth character is forced to '0', turning "891234"
		// into "891230".
		if (Logado.getEmpresa() != null && 
				Logado.getEmpresa().getQuantidadeDigitoBalanca() == 5) {
			char[] codigoChar = novoCodigoEan.toCharArray();
			codigoChar[5] = '0';
			novoCodigoEan = String.valueOf(codigoChar);
		}

		return novoCodigoEan;
	}

	private String montarPreco() {
	    if (produto.getValorDesejavelVenda() == null) {
	        return completarComZeroEsquerda(6, "");
	    }

	    // The format uses the default locale, so the decimal separator may be '.' or ','; both are
	    // stripped. For example, 12.5 gives "1250" and then "001250", while 12345.67 gives
	    // "1234567", which is cut to "123456".
	    String precoConvertido = String.format("%.2f", produto.getValorDesejavelVenda())
	                                  .replace(".", "")
	                                  .replace(",", "");

	    if (precoConvertido.length() > 6) {
	        return precoConvertido.substring(0, 6);
	    } else {
	        return completarComZeroEsquerda(6, precoConvertido);
	    }
	}

	private String montarValidade() {
	    Integer dias = produto.getDiasVencimentoBalanca();
	    if (dias == null) {
	        dias = 0;
	    }
	    String validadeStr = String.valueOf(dias);
	    // Null days become "000" and 7 becomes "007"; 1234 keeps only its first three digits,
	    // "123".
	    if (validadeStr.length() > 3) {
	        return completarComZeroEsquerda(3, validadeStr.substring(0, 3));
	    } else {
	        return completarComZeroEsquerda(3, validadeStr);
	    }
	}

	private String montarDescricao() {
	    String nome = produto.getNome();
	    // Null or blank names fall back to a fixed text. The result is then cut or space-padded to
	    // exactly 50 characters.
	    if (nome == null || nome.trim().isEmpty()) {
	        nome = "PRODUTO SEM NOME";
	    }
	    if (nome.length() > 50) {
	        return completarComEspacoDireita(50, nome.substring(0, 50));
	    } else {
	        return completarComEspacoDireita(50, nome);
	    }
	}

	public String montarTxItem() {
		return montarDepartamento() +
			   montarTipoEtiquetaTxItem() +
			   montarTipoEtiqueta() +
			   montarCodigoEan() +
			   montarPreco() +
			   montarValidade() +
			   montarDescricao() + "\r\n";
	}

	private void mostrarAlerta(String mensagem) {
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}
}
