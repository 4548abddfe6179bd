package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.crud.CustomCrudBean;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;

@CustomCrudBean(CursoService.class)
public class CursoServiceCustom {

	@Resource(name = "cursoRepository")
	private JpaRepository<Curso, Long> repository;

	@Autowired
	private Long currentApplication;

	public String rotular(Long id) {
		return currentApplication + "-" + repository.findOne(id).getNome();
	}

}
