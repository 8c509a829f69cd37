/*
 * Backs a Swing JTable listing NF-e documents as MdfeNfe rows. For each cell it prefers the linked
 * NfeCabecalho record. When there is none, it falls back to the row's stored gzip XML,
 * decompressed by XmlNfeUtil and unmarshalled with JAXB into a TNfeProc. Fallback failures show as
 * an empty string rather than an error.
 */
package br.com.galrivik.tablemodel;

import br.com.swconsultoria.nfe.schema_4.enviNFe.TNfeProc;
import br.com.swconsultoria.nfe.util.XmlNfeUtil;
import br.com.galrivik.model.mdfe.MdfeNfe;

import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class TableModelMdfeNfe extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private ArrayList<MdfeNfe> listaMdfeNfe;
	private String[] colunas = new String[] { "Numero", "Série", "Chave", "Cliente", "valor" };

	public TableModelMdfeNfe() {
		this.listaMdfeNfe = new ArrayList<MdfeNfe>();
	}

	public void addMdfeNfe(MdfeNfe mdfeNfe) {
		this.listaMdfeNfe.add(mdfeNfe);
		this.fireTableDataChanged();
	}

	public void removeMdfeNfe(int rowIndex) {
		this.listaMdfeNfe.remove(rowIndex);
		this.fireTableDataChanged();
	}

	public MdfeNfe getMdfeNfe(int rowIndex) {
		return this.listaMdfeNfe.get(rowIndex);
	}

	public int getRowCount() {
		return this.listaMdfeNfe.size();
	}

	public int getColumnCount() {
		return colunas.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// The XML is decompressed and parsed on every getValueAt call, for every column, even when
		// the linked NfeCabecalho makes it unneeded; a new JAXBContext is also built each time.
		String xml = null;
		TNfeProc wNfe = null;
		if(this.listaMdfeNfe.get(rowIndex).getXml() != null) {		
			try {
				xml = XmlNfeUtil.gZipToXml(this.listaMdfeNfe.get(rowIndex).getXml());
				wNfe = getNFeTNfeProc(xml);
			} catch (Exception e) {}
		}

		switch (columnIndex) {
		case 0:
			if (listaMdfeNfe.get(rowIndex).getNfeCabecalho() != null) {
				return listaMdfeNfe.get(rowIndex).getNfeCabecalho().getNumeroNota();
			} else {
				try {
					return wNfe.getNFe().getInfNFe().getIde().getNNF();
				} catch (Exception e) {
					return "";
				}
			}				
		case 1:
			if (listaMdfeNfe.get(rowIndex).getNfeCabecalho() != null) {
				return listaMdfeNfe.get(rowIndex).getNfeCabecalho().getSerie();
			} else {
				try {
					return wNfe.getNFe().getInfNFe().getIde().getSerie();
				} catch (Exception e) {
					return "";
				}
			}	
		case 2:
			if(listaMdfeNfe.get(rowIndex).getNfeCabecalho() != null) {
				return listaMdfeNfe.get(rowIndex).getNfeCabecalho().getChaveAcessoNfe();
			} else {
				try {
					// Without a linked header, the key comes from the row itself rather than from
					// the XML.
					return this.listaMdfeNfe.get(rowIndex).getChaveNfe();
				} catch (Exception e) {
					return "";
				}
			}
		case 3:
			if(listaMdfeNfe.get(rowIndex).getNfeCabecalho() != null) {
				return listaMdfeNfe.get(rowIndex).getNfeCabecalho().getCliente().getRazaoSocial();
			} else {
				try {
					// The fallback shows the emitter name from the XML, whereas the linked path
					// shows the header's client.
					return wNfe.getNFe().getInfNFe().getEmit().getXNome();
				} catch (Exception e) {
					return "";
				}
			}	
		case 4:
			if(listaMdfeNfe.get(rowIndex).getNfeCabecalho() != null) {
				return "R$ "+ String.format("%.2f", listaMdfeNfe.get(rowIndex).getNfeCabecalho().getVNF());
			} else {
				try {
					// vNF is text in the XML: "150.00" parses to 150.0 and formats as "R$ 150.00".
					// The decimal separator comes from the default locale, so it is a comma under
					// pt-BR.
					return "R$ "+ String.format("%.2f", Double.valueOf(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVNF()));
				} catch (Exception e) {
					return "";
				}
			}
		default:
			// Column indices past 4 return the whole row object.
			return listaMdfeNfe.get(rowIndex);
		}
	}

	public String getColumnName(int columnIndex) {
		return colunas[columnIndex];
	}
	
	/**
	 * Performs the same JAXB read as LerXmlNfe.getNFe: DTDs and external entities are off, the
	 * root is read as TNfeProc, a JAXBElement is unwrapped, and a JAXBException is rethrown as
	 * Exception.
	 */
	private static TNfeProc getNFeTNfeProc(String xml) throws Exception {
		try {
			JAXBContext context = JAXBContext.newInstance(TNfeProc.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// leitura sem DTD e sem entidades externas
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = xif.createXMLStreamReader(new StringReader(xml));
			Object result = unmarshaller.unmarshal(reader, TNfeProc.class);
			if (result instanceof JAXBElement) {
				return (TNfeProc) ((JAXBElement) result).getValue();
			} else {
				return (TNfeProc) result;
			}
		} catch (JAXBException ex) {
			throw new Exception(ex.getMessage(), ex);
		}
	}

}
