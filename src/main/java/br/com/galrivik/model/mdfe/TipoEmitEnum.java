package br.com.galrivik.model.mdfe;

/**
 * Emitter type, tpEmit of the MDF-e layout.
 */
public enum TipoEmitEnum {

	PRESTADOR_SERVICO,
	CARGA_PROPRIA,
	CTE_GLOBALIZADO
}
