/*
 * Spring service built on JpaCrudService; contarPorEspecificacao passes a null specification,
 * which counts every Disciplina row.
 */
package br.ufrn.arq.data.modelo;

import br.ufrn.arq.data.service.jpa.JpaCrudService;

import org.springframework.stereotype.Service;

@Service
public class DisciplinaService extends JpaCrudService<Disciplina, Long> {

	public long contarPorEspecificacao() {
		return specificationExecutor.count(null);
	}

}
