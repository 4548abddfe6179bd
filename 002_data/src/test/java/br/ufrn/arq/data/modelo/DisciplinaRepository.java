/*
 * Disciplina repository that also offers JPA specification queries such as count(Specification).
 */
package br.ufrn.arq.data.modelo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface DisciplinaRepository extends JpaRepository<Disciplina, Long>, JpaSpecificationExecutor<Disciplina> {
}
