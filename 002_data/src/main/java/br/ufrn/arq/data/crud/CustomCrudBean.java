package br.ufrn.arq.data.crud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca classes que ampliam os métodos de CRUD padrão das entidades.
 * 
 * Caso a classe marcada possua um método com o mesmo nome do método chamado e que
 * aceite os seus parâmetros, o sistema o utilizará; caso contrário, utilizará o método
 * da implementação base.
 * 
 * Deve-se especificar como valor a interface que será usada nos
 * beans personalizados.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CustomCrudBean {

	/**
	 * The exact interface whose proxy uses this class. The match is by equality, so a subinterface
	 * does not match.
	 */
	Class<?> value();

}
