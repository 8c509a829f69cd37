/*
 * Lists every fornecedor row through HQL, using a new Hibernate session per call that is closed
 * before returning.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class Fornecedores implements Serializable {

	private static final long serialVersionUID = 1L;

	private Session session;

	/**
	 * Returns null when the query fails.
	 */
	public List<Fornecedor> buscarTodasFornecedores() {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// An empty table yields an empty list, not null; null only comes from the catch below.
			return session.createQuery("FROM Fornecedor", Fornecedor.class).list();
		} catch (Exception e) {
			return null;
		} finally {
			session.close();
		}
	}
}
