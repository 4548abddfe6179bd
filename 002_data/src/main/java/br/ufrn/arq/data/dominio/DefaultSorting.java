package br.ufrn.arq.data.dominio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.data.domain.Sort;

/**
 * Sets the field that will be used by default to sort entities.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DefaultSorting {
	Sort.Direction value() default Sort.Direction.ASC;
}
