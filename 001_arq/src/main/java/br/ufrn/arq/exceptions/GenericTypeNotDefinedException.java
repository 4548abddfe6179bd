package br.ufrn.arq.exceptions;

/**
 * Exceção lançada quando não é definido o tipo genérico que deveria ser definido em uma classe genérica.
 *
 */
public class GenericTypeNotDefinedException extends RuntimeException {

	public GenericTypeNotDefinedException(String msg) {
		super(msg);
	}

}
