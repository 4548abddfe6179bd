package br.ufrn.arq.exceptions;

/**
 * Exceção lançada quando uma configuração qualquer está errada.
 * 
 * <pre>
 * Ex: 
 * 	Uma configuração errada de um serviço externo.
 * </pre>
 * 
 */
public class WrongConfigurationException extends RuntimeException {

	public WrongConfigurationException(String msg) {
		super(msg);
	}

}
