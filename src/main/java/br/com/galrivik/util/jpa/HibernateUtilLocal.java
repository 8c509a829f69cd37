/*
 * Builds the program's single Hibernate SessionFactory lazily, for a MySQL server whose address,
 * port, database, user and password come from an XML file chosen by operating system. Each getter
 * calls lerServidor first, so whichever getter runs first triggers the read of the file.
 * getSessionFactory uses those getters to build the JDBC URL, registers the entity classes and
 * builds the factory once. Both lazy steps are synchronized on the class, so concurrent first
 * calls do not build twice. An unreadable file surfaces as IllegalStateException from whichever
 * getter ran first.
 */
package br.com.galrivik.util.jpa;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.model.Unidade;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.model.mdfe.MdfeCte;
import br.com.galrivik.model.mdfe.MdfeNfe;
import br.com.galrivik.model.mdfe.MdfePercurso;
import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.util.OSValidator;

import java.io.File;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * One SessionFactory for the program, built on first use from servidor.xml, the same file that
 * BackUp reads. As there, the last child of the root wins.
 */
public class HibernateUtilLocal {

	/**
	 * Null until the first getSessionFactory call and never reset afterwards, so a changed
	 * servidor.xml does not reach a factory already built.
	 */
	private static SessionFactory sessionFactory;
	/**
	 * Doubles as the "already read" flag of lerServidor: while it is null, every getter call reads
	 * the file again.
	 */
	private static String ipServidor;
	private static String portaServidor;
	private static String nomeBancoServidor;
	private static String usuarioServidor;
	private static String senhaServidor;

	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			Configuration cfg = new Configuration();
			cfg.setProperty("hibernate.connection.driver_class", "com.mysql.cj.jdbc.Driver");
			cfg.setProperty("hibernate.connection.url", "jdbc:mysql://" + getIpServidor() + ":" + getPortaServidor() + "/"
					+ getNomeBancoServidor() + "?useSSL=false&serverTimezone=America%2FBahia");
			cfg.setProperty("hibernate.connection.username", getUsuarioServidor());
			cfg.setProperty("hibernate.connection.password", getSenhaServidor());
			cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect");
			// "update" makes Hibernate create missing tables and columns for the registered
			// entities when the factory is built, without dropping existing ones.
			cfg.setProperty("hibernate.hbm2ddl.auto", "update");
			// Reads outside a transaction must not leave one open on the pooled connection, or its
			// table locks would hold the restore's DROP TABLE.
			cfg.setProperty("hibernate.connection.autocommit", "true");
			// Only the classes in this array are mapped; an entity left out of it is unknown to
			// every session.
			for (Class<?> entidade : new Class<?>[] { Cidade.class, Cliente.class, Empresa.class, Estado.class,
					Fornecedor.class, Produto.class, Transportadora.class, Unidade.class, Usuario.class, Veiculo.class,
					CteCabecalho.class, MdfeCabecalho.class, MdfeCte.class, MdfeNfe.class, MdfePercurso.class,
					Cest.class, Ncm.class, NfeCabecalho.class, NfeConfiguracaoPadrao.class }) {
				cfg.addAnnotatedClass(entidade);
			}
			// If the build throws, the field stays null and the next call tries again from
			// scratch.
			sessionFactory = cfg.buildSessionFactory();
		}
		return sessionFactory;
	}

	private static synchronized void lerServidor() {
		if (ipServidor != null) {
			return;
		}
		// Any OS name other than exactly "linux" or "mac os x" falls back to the Windows path.
		String caminho = OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")
				? "/opt/AcmeSistemas/conf/servidor.xml"
				: "c:\\AcmeSistemas\\conf\\servidor.xml";
		try {
			SAXBuilder builder = new SAXBuilder();
			// These three features stop the parser from fetching external entities or DTDs
			// referenced by the file.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			List<?> conf = builder.build(new File(caminho)).getRootElement().getChildren();
			// Every child of the root overwrites all five fields, so with several children the
			// values of the last one stand. A child that lacks an element sets that field to null.
			for (Object filho : conf) {
				Element servidor = (Element) filho;
				portaServidor = servidor.getChildText("portaServidor");
				nomeBancoServidor = servidor.getChildText("nomeBancoMysql");
				usuarioServidor = servidor.getChildText("usuarioServidor");
				senhaServidor = servidor.getChildText("senhaServidor");
				ipServidor = servidor.getChildText("ipServidor");
			}
		} catch (Exception e) {
			// Parse and I/O errors are wrapped with the path that was tried, so the message shows
			// which file was expected.
			throw new IllegalStateException("Erro ao ler o arquivo de configuração " + caminho, e);
		}
	}

	public static String getIpServidor() {
		lerServidor();
		return ipServidor;
	}

	public static String getPortaServidor() {
		lerServidor();
		return portaServidor;
	}

	public static String getNomeBancoServidor() {
		lerServidor();
		return nomeBancoServidor;
	}

	public static String getUsuarioServidor() {
		lerServidor();
		return usuarioServidor;
	}

	public static String getSenhaServidor() {
		lerServidor();
		return senhaServidor;
	}
}
