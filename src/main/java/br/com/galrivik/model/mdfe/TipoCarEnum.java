package br.com.galrivik.model.mdfe;

/**
 * Trailer type, tpCar of the MDF-e layout.
 */
public enum TipoCarEnum {

	NAO_APLICAVEL,
	ABERTA,
	FECHADA_BAU,
	GRANELERA,
	PORTA_CONTAINER,
	SIDER
}
