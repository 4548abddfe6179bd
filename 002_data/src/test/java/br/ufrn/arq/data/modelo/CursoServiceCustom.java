/*
 * Supplies, through @CustomCrudBean, the CursoService methods it declares. save trims the name
 * before storing it, and rotular prefixes the stored name with the currentApplication id. Both
 * repository fields receive the cursoRepository bean: one by explicit name, the other by field
 * name.
 */
package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.crud.CustomCrudBean;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;

@CustomCrudBean(CursoService.class)
public class CursoServiceCustom {

	@Resource(name = "cursoRepository")
	private JpaRepository<Curso, Long> repository;

	@Resource
	private JpaRepository<Curso, Long> cursoRepository;

	@Autowired
	private Long currentApplication;

	public Curso save(Curso curso) {
		return cursoRepository.save(new Curso(curso.getNome().trim()));
	}

	public String rotular(Long id) {
		return currentApplication + "-" + repository.findOne(id).getNome();
	}

}
