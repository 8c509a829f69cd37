/*
 * Looks up a Usuario by login and senha with a parameterized HQL query on a fresh Hibernate
 * session.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;

import org.hibernate.Session;

public class Usuarios implements Serializable {

	private static final long serialVersionUID = 1L;

	private Session session;

	/**
	 * The user with this login and password, or null when there is none.
	 */
	public Usuario porLoginSenha(String login, String senha) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// With no catch here, query errors reach the caller; uniqueResult returns null for no
			// match and throws if more than one row matches.
			return session.createQuery("FROM Usuario WHERE login = :login AND senha = :senha", Usuario.class)
					.setParameter("login", login).setParameter("senha", senha).uniqueResult();
		} finally {
			session.close();
		}
	}
}
