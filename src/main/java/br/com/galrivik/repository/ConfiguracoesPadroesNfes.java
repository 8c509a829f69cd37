/*
 * Loads one NfeConfiguracaoPadrao by id through a fresh Hibernate session opened for each call,
 * returning null when the lookup throws.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;

import org.hibernate.Session;

public class ConfiguracoesPadroesNfes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Session session;

	public NfeConfiguracaoPadrao porId(Long id) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(NfeConfiguracaoPadrao.class, id);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after the return and after the catch, so each session opened by this call is
			// closed before it ends.
			session.close();
		}
	}
}
