/*
 * JPA entity with a unique nome, sorted ascending by default and served by DisciplinaService, a
 * JpaCrudService subclass.
 */
package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.dominio.DefaultSorting;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.springframework.data.jpa.domain.AbstractPersistable;

@Entity
public class Disciplina extends AbstractPersistable<Long> {

	@DefaultSorting
	@Column(unique = true)
	private String nome;

	public Disciplina() {
	}

	public Disciplina(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

}
