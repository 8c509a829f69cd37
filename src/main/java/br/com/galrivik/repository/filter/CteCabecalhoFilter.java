/*
 * Holds a numero string to filter CT-e headers by, matching the String type of CteCabecalho's
 * numero.
 */
package br.com.galrivik.repository.filter;

import java.io.Serializable;

public class CteCabecalhoFilter implements Serializable {

	private static final long serialVersionUID = 1L;
	private String numero;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}
