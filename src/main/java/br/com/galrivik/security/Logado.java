package br.com.galrivik.security;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Usuario;

/**
 * The user and company of the current login, set by JanelaLogin and read by every job.
 */
public class Logado {

	private static Usuario usuario;
	private static Empresa empresa;
	/**
	 * Backups older than this many days are pruned after each new backup.
	 */
	private static int diasBackup = 30;

	public static Usuario getUsuario() {
		return usuario;
	}

	public static void setUsuario(Usuario usuario) {
		Logado.usuario = usuario;
	}

	public static Empresa getEmpresa() {
		return empresa;
	}

	public static void setEmpresa(Empresa empresa) {
		Logado.empresa = empresa;
	}

	public static int getDiasBackup() {
		return diasBackup;
	}
}
