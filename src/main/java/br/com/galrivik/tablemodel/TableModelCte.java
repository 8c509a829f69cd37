/*
 * Backs a Swing JTable with an in-memory list of CteCabecalho rows, showing a status icon, series,
 * number, issue date, sender, recipient and access key. Adds and removals change the list and fire
 * a full table refresh, and getValueAt maps each column to a field of the row's record.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.view.panel.PanelConsultaNfeSaidaDetalhes;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class TableModelCte extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Rows keep insertion order, and the row indices passed to getCte and removeCte index this
	 * list directly.
	 */
	private ArrayList<CteCabecalho> listaCte;
	private String[] colunas = new String[] { "Status", "Série", "Numero", "Emissão", "Remetente",
			"Destinatário", "Chave acesso" };

	public TableModelCte() {
		this.listaCte = new ArrayList<CteCabecalho>();
	}

	public void addCte(CteCabecalho cte) {
		this.listaCte.add(cte);
		this.fireTableDataChanged();
	}

	public void removeCte(int rowIndex) {
		this.listaCte.remove(rowIndex);
		this.fireTableDataChanged();
	}

	public CteCabecalho getCte(int rowIndex) {
		return this.listaCte.get(rowIndex);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class getColumnClass(int columnIndex) {
		// Declaring ImageIcon for column 0 lets JTable render the icon instead of its text form.
		if (columnIndex == 0) {
			return ImageIcon.class;
		}
		return Object.class;
	}

	public int getRowCount() {
		return this.listaCte.size();
	}

	public int getColumnCount() {
		return colunas.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		switch (columnIndex) {
		case 0:
			// Cancelled is checked last, so it overrides the other states: authorised gives the
			// green check, not authorised gives the warning icon, and cancelled gives the delete
			// icon. If an exception is thrown while choosing, the icon chosen so far is returned,
			// which may be null and show a blank cell.
			ImageIcon icon = null;
			try {
				if (listaCte.get(rowIndex).getAutorizada()) {
					icon = new ImageIcon(PanelConsultaNfeSaidaDetalhes.class
							.getResource("/br/com/galrivik/imagens/icon/check_verde_12.png"));
				}
				if (listaCte.get(rowIndex).getAutorizada() == false) {
					icon = new ImageIcon(PanelConsultaNfeSaidaDetalhes.class
							.getResource("/br/com/galrivik/imagens/icon/atencao_12.png"));
				}
				if (listaCte.get(rowIndex).getCancelada()) {
					icon = new ImageIcon(PanelConsultaNfeSaidaDetalhes.class
							.getResource("/br/com/galrivik/imagens/icon/excluir_12.png"));
				}
			} catch (Exception e) {

			}
			return icon;
		case 1:
			return listaCte.get(rowIndex).getSerie();
		case 2:
			return listaCte.get(rowIndex).getNumero();
		case 3:
			if (listaCte.get(rowIndex).getDhemi() != null) {
				return listaCte.get(rowIndex).getDhemi();
			} else {
				// A missing emission date shows as an empty cell.
				return "";
			}		
		case 4:
			if(listaCte.get(rowIndex).getFornecedor() != null) {
				return listaCte.get(rowIndex).getFornecedor().getRazaoSocial();
			} else {
				return "Não selecionado";
			}
		case 5:
			if(listaCte.get(rowIndex).getFornecedorDestinatario() != null) {
				return listaCte.get(rowIndex).getFornecedorDestinatario().getRazaoSocial();
			} else {
				return  "Não selecionado";
			}
		case 6:
			return listaCte.get(rowIndex).getChave();
		default:
			// Any column index past 6 returns the whole record.
			return listaCte.get(rowIndex);
		}
	}

	public String getColumnName(int columnIndex) {
		return colunas[columnIndex];
	}

}
