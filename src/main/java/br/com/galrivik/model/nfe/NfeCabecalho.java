/*
 * Maps the nfe_cabecalho table: a generated id, numeroNota and serie as Integers, an access key
 * string, a total value and a many-to-one link to Cliente; MdfeNfe rows point to it through
 * nfe_cabecalho_id.
 */
package br.com.galrivik.model.nfe;

import br.com.galrivik.model.Cliente;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "nfe_cabecalho")
public class NfeCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private Integer numeroNota;
	private Integer serie;
	private String chaveAcessoNfe;
	private Cliente cliente;
	private Double vNF;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "numero_nota")
	public Integer getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(Integer numeroNota) {
		this.numeroNota = numeroNota;
	}

	@Column(name = "serie")
	public Integer getSerie() {
		return serie;
	}

	public void setSerie(Integer serie) {
		this.serie = serie;
	}

	@Column(name = "chave_acesso_nfe")
	public String getChaveAcessoNfe() {
		return chaveAcessoNfe;
	}

	public void setChaveAcessoNfe(String chaveAcessoNfe) {
		this.chaveAcessoNfe = chaveAcessoNfe;
	}

	/**
	 * Foreign key cliente_id, loaded eagerly with the header by JPA's ManyToOne default; a null
	 * Cliente leaves the column null.
	 */
	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	/**
	 * vNF is a Double wrapper, so it may be null and carries binary floating-point rounding.
	 */
	@Column(name = "v_nf")
	public Double getVNF() {
		return vNF;
	}

	public void setVNF(Double vNF) {
		this.vNF = vNF;
	}
}
