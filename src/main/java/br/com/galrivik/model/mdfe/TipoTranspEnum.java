package br.com.galrivik.model.mdfe;

/**
 * Carrier type, tpTransp of the MDF-e layout.
 */
public enum TipoTranspEnum {

	ETC,
	TAC,
	CTC
}
