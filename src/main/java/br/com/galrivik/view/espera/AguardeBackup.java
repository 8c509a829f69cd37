package br.com.galrivik.view.espera;

/**
 * The wait window of the automatic backup when the system closes.
 */
public class AguardeBackup extends Aguarde {

	private static final long serialVersionUID = 1L;

	public AguardeBackup() {
		super("Realizando backup, aguarde...");
	}
}
