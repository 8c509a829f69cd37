package br.com.galrivik.model.mdfe;

/**
 * Carrier type, tpTransp of the MDF-e layout.
 */
public enum TipoTranspEnum {

	ETC("1"),
	TAC("2"),
	CTC("3");

	private final String codigo;

	TipoTranspEnum(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
