package br.com.galrivik.viewDialog;

/**
 * The alert shown when a job has finished well.
 */
public class AlertaConfirmacao extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	public AlertaConfirmacao() {
		setTitle("Confirmação");
	}
}
