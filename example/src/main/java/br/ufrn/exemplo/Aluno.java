package br.ufrn.exemplo;

import br.ufrn.arq.data.dominio.DefaultSorting;

import javax.persistence.Entity;

import org.springframework.data.jpa.domain.AbstractPersistable;

/**
 * Entidade da aplicação de exemplo: a biblioteca gera para ela os beans alunoRepository e alunoService.
 */
@Entity
public class Aluno extends AbstractPersistable<Long> {

	@DefaultSorting
	private String nome;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
