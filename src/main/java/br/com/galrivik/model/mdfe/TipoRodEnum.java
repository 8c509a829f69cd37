package br.com.galrivik.model.mdfe;

/**
 * Vehicle body type, tpRod of the MDF-e layout.
 */
public enum TipoRodEnum {

	TRUCK,
	TOCO,
	CAVALO,
	VAN,
	UTILITARIO,
	OUTROS
}
