package br.ufrn.arq.exceptions;

/**
 * Exceção lançada quando alguma configuração obrigatória não está presente no ambiente.
 *
 */
public class MissingConfigurationException extends RuntimeException {

	public MissingConfigurationException(String msg) {
		super(msg);
	}

}
