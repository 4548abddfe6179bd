/*
 * Generated Curso CRUD service plus rotular, which CursoServiceCustom implements.
 */
package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.service.CrudService;

public interface CursoService extends CrudService<Curso, Long> {

	String rotular(Long id);

}
