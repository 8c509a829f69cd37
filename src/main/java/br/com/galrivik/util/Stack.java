package br.com.galrivik.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an exception into text for the alerts: the code first, when given, then the stack trace.
 */
public class Stack {

	public static String getStack(Throwable e, String codigo) {
		StringWriter sw = new StringWriter();
		if (codigo != null) {
			sw.append(codigo).append("\n");
		}
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
