/*
 * Runs the example in two independent steps. Inside a Spring context built from MainConfig, it
 * saves one Aluno per command-line argument through the generated service and prints the list and
 * the count. After the context closes, it queries Elasticsearch over HTTP with no Spring bean
 * involved.
 */
package br.ufrn.exemplo;

import br.ufrn.arq.MainConfig;
import br.ufrn.arq.data.elasticsearch.api.ElasticsearchHttpAPI;
import br.ufrn.arq.data.service.CrudService;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Aplicação de exemplo: salva os nomes recebidos na linha de comando pelo alunoService gerado,
 * lista-os na ordem de {@link br.ufrn.arq.data.dominio.DefaultSorting} e consulta os logs do
 * Elasticsearch em elasticsearch.url (por padrão http://127.0.0.1:9200).
 */
public class Exemplo {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		try (AnnotationConfigApplicationContext contexto = new AnnotationConfigApplicationContext(MainConfig.class)) {
			// Looked up by name and raw type, which is why the unchecked warning is suppressed on
			// main.
			CrudService<Aluno, Long> alunoService = contexto.getBean("alunoService", CrudService.class);
			for (String nome : args) {
				Aluno aluno = new Aluno();
				aluno.setNome(nome);
				alunoService.save(aluno);
			}
			System.out.println("== Alunos:");
			alunoService.findAll().forEach(aluno -> System.out.println(aluno.getNome()));
			System.out.println("== Total: " + alunoService.count());
		}

		// A -Delasticsearch.url option on the JVM command line overrides the local default.
		ElasticsearchHttpAPI api = new ElasticsearchHttpAPI(System.getProperty("elasticsearch.url", "http://127.0.0.1:9200"));
		List<Map<String, Object>> logs = api.queryLogOperacao(Map.class, 0, 10, null, null, null, 1, 0, 0, null);
		System.out.println("== Operações do sistema 1:");
		logs.forEach(System.out::println);
		List<Map<String, Object>> buckets = api.obterEstatisticasDeAcessoPorDia(Map.class, new int[] { 1 }, null, null, null, null, null);
		System.out.println("== Acessos por hora do sistema 1:");
		buckets.forEach(System.out::println);
	}

}
