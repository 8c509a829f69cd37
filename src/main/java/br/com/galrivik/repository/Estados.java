/*
 * Lists every estado row through an HQL query, opening and closing a Hibernate session on each
 * call.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Estado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class Estados implements Serializable {

	private static final long serialVersionUID = 1L;

	private Session session;

	/**
	 * Returns null when the query fails.
	 */
	public List<Estado> todos() {
		// The session is kept in a field but opened anew on each call and closed in finally,
		// whether the query returns or throws.
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.createQuery("FROM Estado", Estado.class).list();
		} catch (Exception e) {
			return null;
		} finally {
			session.close();
		}
	}
}
