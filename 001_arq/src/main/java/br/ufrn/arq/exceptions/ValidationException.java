package br.ufrn.arq.exceptions;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.context.MessageSourceResolvable;

/**
 * Exception para invalidação de dados de forma programática.
 * 
 * @deprecated Esta classe pode e deve ser descontinuada.
 *
 */
@Deprecated
public class ValidationException extends RuntimeException {

	private List<MessageSourceResolvable> messages;

	public ValidationException(MessageSourceResolvable message) {
		this.messages = Lists.newArrayList(message);
	}

	public ValidationException(List<MessageSourceResolvable> messages) {
		this.messages = messages;
	}
	
}
