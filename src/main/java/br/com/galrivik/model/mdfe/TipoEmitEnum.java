package br.com.galrivik.model.mdfe;

/**
 * Emitter type, tpEmit of the MDF-e layout.
 */
public enum TipoEmitEnum {

	PRESTADOR_SERVICO("1"),
	CARGA_PROPRIA("2"),
	CTE_GLOBALIZADO("3");

	private final String codigo;

	TipoEmitEnum(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
