package br.com.galrivik.model.mdfe;

/**
 * Trailer type, tpCar of the MDF-e layout.
 */
public enum TipoCarEnum {

	NAO_APLICAVEL("00"),
	ABERTA("01"),
	FECHADA_BAU("02"),
	GRANELERA("03"),
	PORTA_CONTAINER("04"),
	SIDER("05");

	private final String codigo;

	TipoCarEnum(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
