/*
 * Varargs helpers that return the argument array itself, giving callers a short way to write
 * inline arrays.
 */
package br.ufrn.arq.utils;

public final class Array {

	public static Object[] array(Object... args) {
		return args;
	}

	public static Object[] of(Object... args) {
		return args;
	}

	public static String[] ofStrings(String... args) {
		return args;
	}

	public static <T> T[] ofType(T... args) {
		return args;
	}

}
