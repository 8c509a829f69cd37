package br.com.galrivik.model.mdfe;

/**
 * Vehicle body type, tpRod of the MDF-e layout.
 */
public enum TipoRodEnum {

	TRUCK("01"),
	TOCO("02"),
	CAVALO("03"),
	VAN("04"),
	UTILITARIO("05"),
	OUTROS("06");

	private final String codigo;

	TipoRodEnum(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
