/*
 * JPA entity marked @NoCrudEntity, so no rascunhoService or rascunhoRepository bean is created.
 */
package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.crud.NoCrudEntity;

import javax.persistence.Entity;

import org.springframework.data.jpa.domain.AbstractPersistable;

@Entity
@NoCrudEntity
public class Rascunho extends AbstractPersistable<Long> {
}
