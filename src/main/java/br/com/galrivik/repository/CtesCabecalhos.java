/*
 * Persists and queries CteCabecalho records through Hibernate, scoped to the company returned by
 * Logado.getEmpresa(). Every method opens a fresh session from HibernateUtilLocal, keeps it in the
 * shared session field and closes it in finally. Entities therefore come back detached, and one
 * instance should not be used by two threads at once. Save paths force sinc to false, which makes
 * the record appear in buscarCtesSincFalse until updateSinc writes the flag back. Write errors
 * roll back and surface in Swing alert dialogs, while read errors mostly return null.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.repository.filter.CteCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.io.Serializable;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CtesCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Reassigned by each call; it holds only the session of the call in progress.
	 */
	private Session session;

	public CteCabecalho porId(Long id) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// Returns null both when no row has that id and when the lookup fails.
			return session.get(CteCabecalho.class, id);
		} catch (Exception e) {
			return null;
		} finally {
			session.close();
		}
	}
	
	public List<CteCabecalho> buscarCtes(){
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// HQL over the Cte entity for the logged company, ordered by nome. Any error gives
			// null rather than an empty list, so callers must check for null.
			return session.createQuery("FROM Cte WHERE empresa = '"+Logado.getEmpresa().getId() +"' ORDER BY nome ASC").list();
		} catch (Exception e) {
			return null;
		} finally {	
			session.close();
		}
	}
	
	public List<CteCabecalho> buscarCtesSincFalse(){
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// Selects the logged company's records that are still marked unsynchronised (sinc =
			// 0).
			return session.createQuery("FROM Cte WHERE sinc = 0 AND empresa = "+Logado.getEmpresa().getId()).list();
		} catch (Exception e) {
			return null;
		} finally {	
			session.close();
		}
	}
	
	public CteCabecalho porNome(String nome) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(CteCabecalho.class);
			// Case-insensitive substring match, so "ab" matches "Cabo". It is combined with the
			// company restriction below, and only the first hit is returned.
			criteria.add(Restrictions.ilike("nome", nome, MatchMode.ANYWHERE));
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			if (criteria.list().size() > 0) {
				return (CteCabecalho) criteria.list().get(0);
			}
		} catch (NoResultException e) {

		} finally {
			session.close();

		}
		return null;
	}

	public CteCabecalho guardar(CteCabecalho cte) {
		// Every save marks the record as not synchronised and stamps it with the logged company,
		// overriding whatever was set before.
		cte.setSinc(false);
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			cte.setEmpresa(Logado.getEmpresa());
			session.getTransaction().begin();
			// merge returns a managed copy that carries any generated id, and that copy is
			// returned rather than the argument. On failure the argument is returned with its
			// changed sinc and empresa.
			cte = (CteCabecalho) session.merge(cte);
			session.getTransaction().commit();
			AlertaConfirmacao alerta = new AlertaConfirmacao();
			alerta.setTpMensagem("Cte salva com sucesso");
			alerta.setModal(true);
			alerta.setLocationRelativeTo(null);
			alerta.setVisible(true);
		} catch (Exception e) {
			session.getTransaction().rollback();
			System.out.println(Stack.getStack(e, null));
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao salvar cte: \n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} finally {
			session.close();
		}
		return cte;
	}
	
	public CteCabecalho guardarSilencioso(CteCabecalho cte) {
		// Behaves like guardar but shows no success dialog; errors still open an alert.
		cte.setSinc(false);
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			cte.setEmpresa(Logado.getEmpresa());
			session.getTransaction().begin();
			cte = (CteCabecalho) session.merge(cte);
			session.getTransaction().commit();
		} catch (Exception e) {
			session.getTransaction().rollback();
			System.out.println(Stack.getStack(e, null));
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao salvar cte: \n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} finally {
			session.close();
		}
		return cte;
	}

	public void remover(CteCabecalho cte) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			session.delete(cte);
			session.getTransaction().commit();
		} catch (PersistenceException e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("A cte não pode ser excluida! \n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("deprecation")
	public List<CteCabecalho> filtrados(CteCabecalhoFilter filtro){
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(CteCabecalho.class);
			
			// A blank or null numero adds no filter, so all of the company's records are listed,
			// newest id first.
			if (StringUtils.isNotBlank(filtro.getNumero())) {
				criteria.add(Restrictions.ilike("numero", filtro.getNumero(), MatchMode.ANYWHERE));
	        }
			
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
	        
			return criteria.addOrder(Order.desc("id")).list();			
		} catch (Exception e) {
			return null;
		} finally {
			session.close();
		}
	}
	
	public CteCabecalho updateSinc(CteCabecalho cte) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// update reattaches the detached entity and writes its whole state, sinc included,
			// without forcing sinc to false as the save methods do.
			session.update(cte);		
			session.getTransaction().commit();
		} catch (Exception e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao salvar sinc cte: \n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} finally {
			session.close();
		}
		return cte;
	}

}
