package br.com.galrivik.view.panel;

import javax.swing.JPanel;

/**
 * Panel of the outgoing NF-e screen, which is not part of this code. TableModelCte loads its icons
 * through this class.
 */
public class PanelConsultaNfeSaidaDetalhes extends JPanel {

	private static final long serialVersionUID = 1L;
}
