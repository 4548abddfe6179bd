/*
 * Runs ElasticsearchHttpAPI and the query and gerador classes against a local Elasticsearch node
 * that is started once for the class and filled by a single bulk load. The node and the api are
 * shared static state. The tests only read, so their order does not matter, but documents stamped
 * with the current time make the recent-minutes cases depend on the clock. The helpers reduce hits
 * to lists of one field and aggregation buckets to key-count maps, so each assertion compares
 * plain values.
 */
package br.ufrn.arq.data.elasticsearch.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterRangeAggregation;
import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterRangeLimitTime;
import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterTerm;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterRangeAggregation;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterTerm;
import br.ufrn.arq.stubs.elasticsearch.ServidorElasticsearchLocal;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.node.Node;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Consultas da API contra um nó Elasticsearch 2.4.6 real (stubs/elasticsearch), com documentos de log
 * indexados aqui. Os sistemas 1 e 2 têm logs de dezembro de 2026; o sistema 3, logs de agora (data
 * gravada como hora local, UTC-3, como fazem os sistemas) e um antigo; o sistema 4, logs de novembro com
 * aspas nos valores.
 */
public class ElasticsearchHttpAPITest {

	/**
	 * Must point at the same port that iniciar starts the node on.
	 */
	private static final String URL = "http://127.0.0.1:9281";
	/**
	 * The wildcard pattern matches every operation index, whatever its suffix.
	 */
	private static final String OPERACAO = "indice_log_operacao-*";
	private static final ElasticsearchHttpAPI api = new ElasticsearchHttpAPI(URL);
	private static Node node;

	@BeforeClass
	public static void iniciar() throws Exception {
		node = ServidorElasticsearchLocal.iniciar(9281, null);
		// Current UTC time is shifted back three hours to match how the logs record local time,
		// then back one more minute, so these documents sit inside the ten-minute windows queried
		// later; for example, 15:30 UTC becomes 12:29.
		String agora = DateTime.now(DateTimeZone.UTC).minusHours(3).minusMinutes(1).toString("yyyy-MM-dd'T'HH:mm:ss");
		StringBuilder bulk = new StringBuilder();
		// Log names; doc turns each one into an index name and a type name.
		String op = "operacao", entrada = "registro_entrada";
		doc(bulk, op, "{'id_sistema':1,'data_hora_operacao':'2026-12-01T09:10:00','url':'/sigaa/portal','parametros':'acao=entrar','id_registro_entrada':'1001'}");
		doc(bulk, op, "{'id_sistema':1,'data_hora_operacao':'2026-12-01T09:40:00','url':'/sigaa/ensino/turma','parametros':'id=42','id_registro_entrada':'1002'}");
		doc(bulk, op, "{'id_sistema':1,'data_hora_operacao':'2026-12-02T11:05:00','url':'/sigaa/ensino/nota','id_registro_entrada':'1003','nome_excecao':'java.lang.NullPointerException'}");
		doc(bulk, op, "{'id_sistema':2,'data_hora_operacao':'2026-12-01T10:00:00','url':'/sipac/compras','id_registro_acesso_publico':'77','nome_excecao':'java.lang.IllegalStateException'}");
		doc(bulk, op, "{'id_sistema':3,'data_hora_operacao':'" + agora + "','url':'/sigaa/agora','id_registro_entrada':'1004'}");
		doc(bulk, op, "{'id_sistema':3,'data_hora_operacao':'2026-12-01T08:00:00','url':'/sigaa/antes','id_registro_entrada':'1005'}");
		// In the Java literal, each backslash-backslash-quote becomes a backslash and a quote,
		// which the quote replacement in doc leaves alone, so the stored url and parametros hold
		// real double quotes.
		doc(bulk, op, "{'id_sistema':4,'data_hora_operacao':'2026-11-20T10:00:00','url':'/sigaa/busca?q=\\\"nota\\\"','parametros':'q=\\\"nota\\\"','id_registro_entrada':'1006'}");
		// Each entry shares its id_registro_entrada with one operation above and is stamped a
		// little earlier; url and parametros exist only on the operations.
		doc(bulk, entrada, "{'id_sistema':1,'data_hora_operacao':'2026-12-01T09:09:00','id_registro_entrada':'1001','ip':'10.0.0.5'}");
		doc(bulk, entrada, "{'id_sistema':1,'data_hora_operacao':'2026-12-01T09:39:00','id_registro_entrada':'1002','ip':'10.0.0.6'}");
		doc(bulk, entrada, "{'id_sistema':1,'data_hora_operacao':'2026-12-02T11:00:00','id_registro_entrada':'1003','ip':'10.0.0.7'}");
		doc(bulk, entrada, "{'id_sistema':3,'data_hora_operacao':'" + agora + "','id_registro_entrada':'1004','ip':'10.0.0.8'}");
		doc(bulk, entrada, "{'id_sistema':3,'data_hora_operacao':'2026-12-01T08:00:00','id_registro_entrada':'1005','ip':'10.0.0.9'}");
		doc(bulk, entrada, "{'id_sistema':4,'data_hora_operacao':'2026-11-20T09:59:00','id_registro_entrada':'1006','ip':'10.0.0.10'}");
		doc(bulk, "db", "{'id':'d1','id_sistema':1,'entidade':'aluno','id_entidade':10,'operacao':'I','data_hora_operacao':'2026-12-01T09:00:00'}");
		doc(bulk, "db", "{'id':'d2','id_sistema':1,'entidade':'aluno','id_entidade':10,'operacao':'A','data_hora_operacao':'2026-12-01T10:00:00'}");
		doc(bulk, "db", "{'id':'d3','id_sistema':1,'entidade':'curso','id_entidade':10,'operacao':'I','data_hora_operacao':'2026-12-01T11:00:00'}");
		// j1 and j2 differ only in their day, so the date range alone tells them apart.
		doc(bulk, "jdbc_update", "{'id':'j1','id_sistema':1,'sql':'update aluno set nome = ?','paramSQL':'ana','id_registro_entrada':'1001','data_hora_operacao':'2026-12-01T09:15:00'}");
		doc(bulk, "jdbc_update", "{'id':'j2','id_sistema':1,'sql':'update aluno set nome = ?','paramSQL':'ana','id_registro_entrada':'1001','data_hora_operacao':'2026-12-02T09:15:00'}");
		doc(bulk, "jdbc_update", "{'id':'j3','id_sistema':4,'sql':'update curso set nome = \\\"fisica\\\"','data_hora_operacao':'2026-11-20T10:00:00'}");
		doc(bulk, "movimento", "{'id':'m1','id_sistema':1,'data_hora_operacao':'2026-12-01T08:00:00'}");
		doc(bulk, "movimento", "{'id':'m2','id_sistema':2,'data_hora_operacao':'2026-12-01T08:30:00'}");
		doc(bulk, "movimento", "{'id':'m3','id_sistema':1,'data_hora_operacao':'2026-12-03T08:00:00'}");
		doc(bulk, "registro_acesso_publico", "{'id':'p1','id_sistema':1,'id_registro_acesso_publico':77,'data_hora_operacao':'2026-12-01T10:00:00'}");
		doc(bulk, "registro_acesso_publico", "{'id':'p2','id_sistema':1,'id_registro_acesso_publico':78,'data_hora_operacao':'2026-12-01T11:00:00'}");
		doc(bulk, "registro_acesso_publico", "{'id':'p3','id_sistema':2,'id_registro_acesso_publico':77,'data_hora_operacao':'2026-12-02T12:00:00'}");
		ServidorElasticsearchLocal.carregar(node, bulk.toString().getBytes("UTF-8"));
	}

	/**
	 * Writes one bulk pair: an action line naming index indice_log_<log> with one fixed suffix and
	 * type log_<log>, then the document with every single quote turned into a double quote, so
	 * values cannot contain a single quote.
	 */
	private static void doc(StringBuilder bulk, String log, String json) {
		bulk.append("{\"index\":{\"_index\":\"indice_log_").append(log).append("-2026.12\",\"_type\":\"log_").append(log).append("\"}}\n")
				.append(json.replace('\'', '"')).append('\n');
	}

	@AfterClass
	public static void encerrar() {
		node.close();
	}

	private static Date data(String data) {
		// An ISO text without an offset is read in the JVM's default time zone.
		return DateTime.parse(data).toDate();
	}

	private static List<Object> valores(List<Map<String, Object>> documentos, String campo) {
		// Keeps the response order; documents lacking the field contribute null.
		return documentos.stream().map(d -> d.get(campo)).collect(Collectors.toList());
	}

	private static List<Object> ordenados(List<Map<String, Object>> documentos, String campo) {
		// For queries whose hit order is not fixed: the values are turned into strings and sorted.
		return valores(documentos, campo).stream().map(String::valueOf).sorted().collect(Collectors.toList());
	}

	/** key_as_string -> doc_count dos buckets não vazios. */
	private static Map<Object, Object> contagens(List<Map<String, Object>> buckets) {
		Map<Object, Object> contagens = new LinkedHashMap<>();
		// Comparing with Integer 0 removes the empty buckets a histogram returns between filled
		// ones, provided the counts arrive as Integer.
		buckets.stream().filter(b -> !b.get("doc_count").equals(0)).forEach(b -> contagens.put(b.get("key_as_string"), b.get("doc_count")));
		return contagens;
	}

	private static Map<Object, Object> contagem(Object... chavesEValores) {
		Map<Object, Object> contagem = new LinkedHashMap<>();
		// Arguments alternate key and value; an odd number of arguments throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < chavesEValores.length; i += 2) {
			contagem.put(chavesEValores[i], chavesEValores[i + 1]);
		}
		return contagem;
	}

	@Test
	public void consultasPorTermoCuringaEIntervalo() throws Exception {
		assertEquals(Arrays.asList("1002"), valores(api.queryFilterTerm("id_registro_entrada", "1002", 0, 10, OPERACAO, Map.class, "log_operacao"), "id_registro_entrada"));
		// Sorted by data_hora_operacao descending, system 1's three operations come back newest
		// first.
		assertEquals(Arrays.asList("1003", "1002", "1001"), valores(api.queryFilterTerm("id_sistema", "1", 0, 10, OPERACAO, Map.class, "log_operacao", "data_hora_operacao", "desc"), "id_registro_entrada"));
		Map<String, String> termos = new LinkedHashMap<>();
		termos.put("id_sistema", "1");
		termos.put("url", "/sigaa/portal");
		// Both terms must hold: of system 1's operations, only 1001 has this url.
		assertEquals(Arrays.asList("1001"), valores(api.queryFilterMultiTerm(termos, 0, 10, OPERACAO, Map.class, "log_operacao"), "id_registro_entrada"));
		assertEquals(Arrays.asList("1002", "1003"), ordenados(api.queryFilterWildcardTerm("url", "ensino", OPERACAO, 0, 10, Map.class, "log_operacao"), "id_registro_entrada"));
		// The range on the second day alone leaves 1003 of the two ensino matches.
		assertEquals(Arrays.asList("1003"), valores(api.queryFilterWildcardTermRange("url", "ensino", "data_hora_operacao", "2026-12-02", "2026-12-02", OPERACAO, 0, 10, Map.class, "log_operacao"), "id_registro_entrada"));
		assertEquals(Arrays.asList("1001", "1003"), valores(api.queryFilterTerms("indice_log_registro_entrada-*", Map.class, "id_registro_entrada", new int[] { 1001, 1003 }, 0, 10, "log_registro_entrada"), "id_registro_entrada"));
	}

	@Test
	public void estatisticasDeAcessoContamPorIntervalo() throws Exception {
		int[] sistema1 = { 1 }, sistemas = { 1, 2 };
		Date dia1 = data("2026-12-01"), dia2 = data("2026-12-02");
		// Keys are hours: system 1 has two operations at 09 that day. Passing the same day as
		// start and end still finds them, so the end covers the whole day.
		assertEquals(contagem("09", 2), contagens(api.obterEstatisticasDeAcessoDoDia(Map.class, sistema1, null, null, null, dia1, dia1)));
		// Adding system 2 contributes its 10 o'clock operation.
		assertEquals(contagem("09", 2, "10", 1), contagens(api.obterEstatisticasDeAcessoDeHoje(Map.class, sistemas, null, null, null, dia1, dia1)));
		assertEquals(contagem("09", 2, "11", 1), contagens(api.obterEstatisticasDeAcessoPorDia(Map.class, sistema1, null, null, null, dia1, dia2)));
		// Minute buckets inside one hour: the operations at :10 and :40. The registro_entrada
		// documents at :09 and :39 are not counted, so only operations feed these statistics.
		assertEquals(contagem("10", 1, "40", 1), contagens(api.obterEstatisticasDeAcessoPorHora(Map.class, sistema1, null, null, null, data("2026-12-01T09:00"), data("2026-12-01T09:59"))));
		// Keyed by day of month: three operations of systems 1 and 2 on day 01, and one on day 02.
		assertEquals(contagem("01", 3, "02", 1), contagens(api.obterEstatisticasDeAcessoPorPeriodo(Map.class, sistemas, null, null, null, dia1, dia2)));
		assertEquals(contagem("01", 2, "02", 1), contagens(api.obterEstatisticasDeAcessoPorMes(Map.class, sistema1, null, null, null, dia1, data("2027-01-01"))));
		// Keyed by month: all four operations of systems 1 and 2 fall in month 12.
		assertEquals(contagem("12", 4), contagens(api.obterEstatisticasDeAcessoPorAno(Map.class, sistemas, null, null, null, dia1, data("2027-01-01"))));
	}

	@Test
	public void consultasDeLogs() throws Exception {
		Date dia1 = data("2026-12-01"), dia2 = data("2026-12-02");
		assertEquals(Arrays.asList("d1", "d2"), valores(api.queryLogDB(Map.class, 0, 10, 1, " aluno ", 10, "T"), "id"));
		assertEquals(Arrays.asList("d2"), valores(api.queryLogDB(Map.class, 0, 10, 1, "aluno", 10, "A"), "id"));
		// Upper-case SQL text matches the stored lower-case statement; registro 1001 and the
		// first-day range exclude j2.
		assertEquals(Arrays.asList("j1"), valores(api.queryLogJdbcUpdate(Map.class, 1, "UPDATE ALUNO", "ana", 1001, dia1, dia1, 0, 10), "id"));
		assertEquals(Arrays.asList("m1"), valores(api.queryLogMovimento(Map.class, 1, dia1, dia2, 0, 10), "id"));
		// System 0 and null dates apply no filter, so all three movements return.
		assertEquals(Arrays.asList("m1", "m2", "m3"), valores(api.queryLogMovimento(Map.class, 0, null, null, 0, 10), "id"));
		assertEquals(Arrays.asList("1002", "1003"), valores(api.queryLogOperacao(Map.class, 0, 10, "/SIGAA/ensino", dia1, dia2, 1, 0, 0, null), "id_registro_entrada"));
		// Returns errors from any system in the range, in date order, so system 2's exception
		// comes first.
		assertEquals(Arrays.asList("java.lang.IllegalStateException", "java.lang.NullPointerException"), valores(api.queryLogOperacaoErro(Map.class, 0, dia1, dia2, 0, 10), "nome_excecao"));
		assertEquals(Arrays.asList("1003"), valores(api.queryLogOperacaoErro(Map.class, 1, null, null, 0, 10), "id_registro_entrada"));
		assertEquals(Arrays.asList("p1"), valores(api.queryLogRegistroAcessoPublico(Map.class, 1, 77, dia1, dia2, 0, 10), "id"));
		// A null system drops that filter: p1 and p3 share id 77 in different systems.
		assertEquals(Arrays.asList("p1", "p3"), valores(api.queryLogRegistroAcessoPublico(Map.class, null, 77, null, null, 0, 10), "id"));
	}

	/**
	 * Fixes the remaining argument to null and the page to from 0, size 10, and returns only the
	 * id_registro_entrada values.
	 */
	private static List<Object> registrosDeEntrada(Integer sistema, long registradoHaMinutos, long comAtividadeHaMinutos, String id, String ip,
			String parametros, String url, Date dataInicial, Date dataFinal) throws Exception {
		return valores(api.queryLogRegistroEntrada(Map.class, sistema, registradoHaMinutos, comAtividadeHaMinutos, id, ip, parametros, url,
				null, dataInicial, dataFinal, 0, 10), "id_registro_entrada");
	}

	@Test
	public void queryLogRegistroEntradaEmCadaCaminho() throws Exception {
		Date dia1 = data("2026-12-01"), dia2 = data("2026-12-02");
		// Registered within the last 10 minutes: only 1004, stamped one minute before the shifted
		// current time.
		assertEquals(Arrays.asList("1004"), registrosDeEntrada(3, 10, 0, null, null, null, null, null, null));
		assertEquals(Arrays.asList("1004"), registrosDeEntrada(3, 0, 10, null, null, null, null, null, null));
		assertEquals(Arrays.asList("1002"), registrosDeEntrada(1, 0, 0, "1002", null, null, null, null, null));
		// The ip is trimmed before matching.
		assertEquals(Arrays.asList("1003"), registrosDeEntrada(1, 0, 0, null, " 10.0.0.7 ", null, null, null, null));
		// parametros sits only on operations, so the entry is found through its operation,
		// ignoring case.
		assertEquals(Arrays.asList("1002"), registrosDeEntrada(1, 0, 0, null, null, "ID=42", null, null, null));
		assertEquals(Arrays.asList("1001"), registrosDeEntrada(1, 0, 0, null, null, "acao", null, dia1, dia1));
		assertEquals(Arrays.asList("1002", "1003"), registrosDeEntrada(1, 0, 0, null, null, null, "/SIGAA/ensino", null, null));
		assertEquals(Arrays.asList("1003"), registrosDeEntrada(1, 0, 0, null, null, null, "/sigaa/ensino", dia2, dia2));
		assertEquals(Arrays.asList("1001", "1002"), registrosDeEntrada(1, 0, 0, null, null, null, null, dia1, dia1));
		// With a start date and no end date, the result is empty.
		assertEquals(Collections.emptyList(), registrosDeEntrada(1, 0, 0, null, null, null, null, dia1, null));
	}

	@Test
	public void valoresComAspasSaoBuscadosComoTexto() throws Exception {
		// Quoted search text is escaped into the JSON instead of breaking it, and it matches the
		// stored value regardless of case.
		assertEquals(Arrays.asList("1006"), valores(api.queryLogOperacao(Map.class, 0, 10, "Q=\"NOTA\"", null, null, 0, 0, 0, null), "id_registro_entrada"));
		assertEquals(Arrays.asList("j3"), valores(api.queryLogJdbcUpdate(Map.class, 0, "NOME = \"FISICA\"", null, 0, null, null, 0, 10), "id"));
		assertEquals(Arrays.asList("1006"), registrosDeEntrada(4, 0, 0, null, null, "Q=\"NOTA\"", null, null, null));
		assertEquals(Arrays.asList("1006"), valores(api.queryFilterWildcardTerm("url", "\"nota\"", OPERACAO, 0, 10, Map.class, "log_operacao"), "id_registro_entrada"));
		assertEquals(Arrays.asList("1006"), valores(api.queryFilterTerm("url", "/sigaa/busca?q=\"nota\"", 0, 10, OPERACAO, Map.class, "log_operacao"), "id_registro_entrada"));
	}

	@Test
	public void queryLogRegistroEntradaSemSistemaBuscaEmTodosEPagina() throws Exception {
		assertEquals(Arrays.asList("1004"), registrosDeEntrada(null, 10, 0, null, null, null, null, null, null));
		assertEquals(Arrays.asList("1004"), registrosDeEntrada(null, 0, 10, null, null, null, null, null, null));
		assertEquals(Arrays.asList("1002"), registrosDeEntrada(null, 0, 0, null, null, "ID=42", null, null, null));
		assertEquals(Arrays.asList("1002", "1003"), registrosDeEntrada(null, 0, 0, null, null, null, "/SIGAA/ensino", null, null));
		assertEquals(Arrays.asList("1003"), registrosDeEntrada(null, 0, 0, null, null, null, "/sigaa/ensino", data("2026-12-02"), data("2026-12-02")));
		// Without a system, every entry of that day returns in time order, with system 3's 08:00
		// entry first.
		assertEquals(Arrays.asList("1005", "1001", "1002"), registrosDeEntrada(null, 0, 0, null, null, null, null, data("2026-12-01"), data("2026-12-01")));
		// from 1, size 1 skips 1002 and returns the second of the two url matches.
		assertEquals(Arrays.asList("1003"), valores(api.queryLogRegistroEntrada(Map.class, 1, 0, 0, null, null, null, "/sigaa/ensino", null, null, null, 1, 1), "id_registro_entrada"));
	}

	@Test
	public void filtroDeMinutosRecentes() throws Exception {
		// A range limited to recent minutes keeps only the operation stamped with the shifted
		// current time.
		assertEquals(Arrays.asList("1004"), valores(new QueryFilterTerm(URL, OPERACAO, Map.class, 0, 10, null, null, "log_operacao")
				.queryElasticsearch(new GeradorQueryFilterRangeLimitTime("data_hora_operacao", 10, 0, 10)), "id_registro_entrada"));
	}

	private static int conexoesAbertas() {
		// Number of HTTP connections the first node reports as open.
		return (int) node.client().admin().cluster().prepareNodesStats().setHttp(true).get().getNodes()[0].getHttp().getServerOpen();
	}

	@Test
	public void consultasFechamSuasConexoes() throws Exception {
		int abertas = conexoesAbertas();
		api.queryFilterTerm("id_sistema", "1", 0, 10, OPERACAO, Map.class, "log_operacao");
		try {
			api.queryFilterTerm("id_sistema", "1", 0, 10, "indice_inexistente", Map.class, "log_operacao");
			// fail throws AssertionError, which the catch of RuntimeException below does not
			// intercept.
			fail();
		} catch (RuntimeException e) {
			// Connections may close after the call returns, so the count is polled up to 50 times
			// at 100 ms, about 5 seconds, before it is compared with the baseline.
			for (int i = 0; i < 50 && conexoesAbertas() > abertas; i++) {
				Thread.sleep(100);
			}
			assertEquals(abertas, conexoesAbertas());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void queryElasticsearchPlainDevolveHitsOuAggregations() throws Exception {
		Map<String, Object> hits = new QueryFilterTerm(URL, OPERACAO, Map.class, 0, 10, null, null, "log_operacao")
				.queryElasticsearchPlain(new GeradorQueryFilterTerm(0, 10, "id_registro_entrada", "1001"));
		assertEquals(1, hits.get("total"));
		assertEquals(1, ((List<?>) hits.get("hits")).size());
		// Aggregation-only query for system 2; its buckets are read from resultado_aggs.
		Map<String, Object> aggregations = new QueryFilterRangeAggregation(URL, OPERACAO, Map.class, null, null, null, null, null, null, null, 0, 0, "log_operacao")
				.queryElasticsearchPlain(new GeradorQueryFilterRangeAggregation(new int[] { 2 }, "data_hora_operacao", "yyyy-MM-dd", "HH", "1h", null, null, 0, 0));
		List<Map<String, Object>> buckets = (List<Map<String, Object>>) ((Map<String, Object>) aggregations.get("resultado_aggs")).get("buckets");
		assertEquals(contagem("10", 1), contagens(buckets));
	}

	@Test
	public void respostaDeErroDoServidorViraRuntimeException() throws Exception {
		for (String indice : new String[] { "indice_inexistente", OPERACAO }) {
			try {
				api.queryFilterTerm("id_sistema", "1", 0, 10, indice, Map.class, "log_operacao", "campo_inexistente", "asc");
				fail();
			} catch (RuntimeException e) {
				// indice == OPERACAO compares references, which works because the loop iterates
				// the same constant. A missing index gives 404, and a sort on an unknown field
				// gives 400.
				assertTrue(e.getMessage(), e.getMessage().contains(indice == OPERACAO ? "400" : "404"));
			}
		}
	}

}
