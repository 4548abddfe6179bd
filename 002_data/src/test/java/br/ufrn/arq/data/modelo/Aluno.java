/*
 * JPA entity with a unique nome. @DefaultSorting(DESC) makes descending nome the order findAll
 * returns when no sort is given.
 */
package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.dominio.DefaultSorting;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.AbstractPersistable;

@Entity
public class Aluno extends AbstractPersistable<Long> {

	@DefaultSorting(Sort.Direction.DESC)
	@Column(unique = true)
	private String nome;

	public Aluno() {
	}

	public Aluno(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

}
