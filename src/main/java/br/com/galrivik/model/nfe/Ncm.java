/*
 * Maps the ncm table to a generated id and a cod_ncm code; Produto links to one row through
 * ncm_id.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ncm")
public class Ncm implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String cod_ncm;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The underscore in cod_ncm is part of the property name used in HQL.
	 */
	@Column(name = "cod_ncm")
	public String getCod_ncm() {
		return cod_ncm;
	}

	public void setCod_ncm(String cod_ncm) {
		this.cod_ncm = cod_ncm;
	}
}
