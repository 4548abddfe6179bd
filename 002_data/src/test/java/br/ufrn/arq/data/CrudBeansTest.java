/*
 * Exercises the CRUD beans generated for the JPA entities in modelo. One Spring context built from
 * MainConfig serves the whole class and is closed after the last test. Beans are fetched by name
 * or by type, and after every test all three entity tables are emptied through their services.
 * Each test checks one feature: plain CRUD and paging, per-call transactions, @DefaultSorting,
 * exclusion by @NoCrudEntity, a @CustomCrudBean implementation and a JpaCrudService subclass.
 */
package br.ufrn.arq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.ufrn.arq.MainConfig;
import br.ufrn.arq.data.modelo.Aluno;
import br.ufrn.arq.data.modelo.Curso;
import br.ufrn.arq.data.modelo.CursoService;
import br.ufrn.arq.data.modelo.Disciplina;
import br.ufrn.arq.data.modelo.DisciplinaRepository;
import br.ufrn.arq.data.modelo.DisciplinaService;
import br.ufrn.arq.data.service.CrudService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;

public class CrudBeansTest {

	private static AnnotationConfigApplicationContext contexto;
	private static CrudService<Aluno, Long> alunoService;
	private static JpaRepository<Aluno, Long> alunoRepository;

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void iniciar() {
		contexto = new AnnotationConfigApplicationContext(MainConfig.class);
		alunoService = contexto.getBean("alunoService", CrudService.class);
		alunoRepository = contexto.getBean("alunoRepository", JpaRepository.class);
	}

	@AfterClass
	public static void encerrar() {
		contexto.close();
	}

	@After
	public void limpar() {
		// Needed because every nome column is unique and several tests save the same names;
		// leftover rows would make the next save fail.
		alunoService.deleteAll();
		contexto.getBean(CursoService.class).deleteAll();
		contexto.getBean(DisciplinaService.class).deleteAll();
	}

	/**
	 * Anything that is neither Aluno nor Curso is cast to Disciplina, so any other type throws
	 * ClassCastException.
	 */
	private static List<String> nomes(Iterable<?> entidades) {
		List<String> nomes = new ArrayList<>();
		entidades.forEach(e -> nomes.add(e instanceof Aluno ? ((Aluno) e).getNome()
				: e instanceof Curso ? ((Curso) e).getNome() : ((Disciplina) e).getNome()));
		return nomes;
	}

	@Test
	public void servicoERepositorioGeradosFazemOCrud() {
		Aluno ana = alunoService.save(new Aluno("Ana"));
		List<Aluno> outros = (List<Aluno>) alunoService.save(Arrays.asList(new Aluno("Bia"), new Aluno("Caio")));
		assertEquals("Ana", alunoService.findOne(ana.getId()).getNome());
		assertNotNull(alunoService.getOne(ana.getId()));
		assertTrue(alunoService.exists(ana.getId()));
		assertEquals(3, alunoService.count());
		assertEquals(Arrays.asList("Ana", "Bia"), nomes(alunoService.findAll(Arrays.asList(ana.getId(), outros.get(0).getId()))));
		// Page index 1 with size 2, sorted by nome ascending: Ana and Bia fill page 0, leaving
		// only Caio, while the total still counts all 3.
		Page<Aluno> pagina = alunoService.findAll(new PageRequest(1, 2, Sort.Direction.ASC, "nome"));
		assertEquals(3, pagina.getTotalElements());
		assertEquals(Arrays.asList("Caio"), nomes(pagina));
		// An explicit Sort overrides the entity's descending default and gives ascending order.
		assertEquals(Arrays.asList("Ana", "Bia", "Caio"), nomes(alunoRepository.findAll(new Sort("nome"))));

		alunoService.delete(ana.getId());
		alunoService.delete(outros.get(0));
		assertEquals(Arrays.asList("Caio"), nomes(alunoService.findAll(new Sort("nome"))));
		alunoService.delete(alunoRepository.findAll());
		assertEquals(0, alunoRepository.count());
		// A row saved straight through the repository is still removed by the service's deleteAll,
		// since both work on the same table.
		alunoRepository.save(new Aluno("Davi"));
		alunoService.deleteAll();
		assertEquals(0, alunoService.count());
	}

	@Test
	public void cadaChamadaEmUmaTransacaoQueDevolveAExcecaoReal() {
		try {
			// The second Eva breaks the unique constraint. A count of 0 shows the first insert was
			// rolled back with it, so the whole list is saved in one transaction.
			alunoService.save(Arrays.asList(new Aluno("Eva"), new Aluno("Eva")));
			// fail throws AssertionError, which the catch below does not intercept.
			fail();
		} catch (DataIntegrityViolationException e) {
			assertEquals(0, alunoService.count());
		}
		try {
			alunoService.findOne(null);
			fail();
		} catch (IllegalArgumentException e) {
			// The repository's own IllegalArgumentException reaches the caller unwrapped.
			assertEquals("The given id must not be null!", e.getMessage());
		}
	}

	@Test
	public void defaultSortingOrdenaOFindAll() {
		alunoService.save(Arrays.asList(new Aluno("Bia"), new Aluno("Caio"), new Aluno("Ana")));
		// Aluno's descending default gives Caio, Bia, Ana; Curso's annotation, with no direction
		// given, sorts ascending.
		assertEquals(Arrays.asList("Caio", "Bia", "Ana"), nomes(alunoService.findAll()));
		CursoService cursoService = contexto.getBean(CursoService.class);
		cursoService.save(Arrays.asList(new Curso("Fisica"), new Curso("Direito")));
		assertEquals(Arrays.asList("Direito", "Fisica"), nomes(cursoService.findAll()));
	}

	@Test
	public void entidadeNoCrudEntityNaoGeraBeans() {
		assertFalse(contexto.containsBean("rascunhoService"));
		assertFalse(contexto.containsBean("rascunhoRepository"));
	}

	@Test
	public void interfacePersonalizadaServidaPeloCustomCrudBean() {
		CursoService cursoService = (CursoService) contexto.getBean("cursoService");
		Curso direito = cursoService.save(new Curso(" Direito "));
		assertEquals("1-Direito", cursoService.rotular(direito.getId()));
		// The list overload does not go through the custom save(Curso), so the trailing space of
		// "Fisica " survives.
		cursoService.save(Arrays.asList(new Curso("Fisica ")));
		assertEquals(Arrays.asList("Direito", "Fisica "), nomes(cursoService.findAll()));
	}

	@Test
	public void servicoQueEstendeJpaCrudService() {
		DisciplinaService disciplinaService = contexto.getBean(DisciplinaService.class);
		// The service is an AOP proxy, and count(null) on its specification executor counts both
		// saved rows.
		assertTrue(AopUtils.isAopProxy(disciplinaService));
		assertTrue(contexto.getBean("disciplinaRepository") instanceof DisciplinaRepository);
		disciplinaService.save(Arrays.asList(new Disciplina("Calculo"), new Disciplina("Algebra")));
		assertEquals(Arrays.asList("Algebra", "Calculo"), nomes(disciplinaService.findAll()));
		assertEquals(2, disciplinaService.contarPorEspecificacao());
	}

}
