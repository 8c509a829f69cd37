package br.com.galrivik.util;

/**
 * Names the operating system in lower case, as the path choices compare it: "linux", "mac os x",
 * "windows 10".
 */
public class OSValidator {

	public static String retornarSistema() {
		return System.getProperty("os.name").toLowerCase();
	}
}
