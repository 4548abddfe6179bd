package br.ufrn.arq.stubs.elasticsearch;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeBuilder;

/**
 * Stand-in do servidor Elasticsearch dos logs: não imita o servidor, inicia um nó real do
 * Elasticsearch 2.4.6 (org.elasticsearch:elasticsearch, do Maven Central), embutido e local,
 * com a API HTTP em 127.0.0.1 na porta informada. Registra o template dos índices de log
 * (indice_log_*: strings not_analyzed, com o sub-campo "raw" também not_analyzed) e carrega,
 * quando informado, um arquivo no formato bulk.
 *
 * Uso: ServidorElasticsearchLocal porta [arquivoBulk]
 */
public class ServidorElasticsearchLocal {

	private static final String TEMPLATE_INDICES_LOG = "{\"template\": \"indice_log_*\", \"mappings\": {\"_default_\": {"
			+ "\"dynamic_templates\": [{\"strings\": {\"match_mapping_type\": \"string\", \"mapping\": {"
			+ "\"type\": \"string\", \"index\": \"not_analyzed\","
			+ "\"fields\": {\"raw\": {\"type\": \"string\", \"index\": \"not_analyzed\"}}}}}]}}}";

	public static Node iniciar(int porta, String arquivoBulk) throws Exception {
		Node node = NodeBuilder.nodeBuilder().local(true).settings(Settings.settingsBuilder()
				.put("path.home", Files.createTempDirectory("elasticsearch").toString())
				.put("http.enabled", true).put("http.port", porta).put("network.host", "127.0.0.1")).node();
		node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
		node.client().admin().indices().preparePutTemplate("indice_log").setSource(TEMPLATE_INDICES_LOG).get();
		if (arquivoBulk != null) {
			carregar(node, Files.readAllBytes(Paths.get(arquivoBulk)));
		}
		return node;
	}

	/**
	 * Indexa os documentos de um corpo no formato bulk e torna-os visíveis às consultas.
	 */
	public static void carregar(Node node, byte[] bulk) throws Exception {
		BulkResponse resposta = node.client().prepareBulk().add(bulk, 0, bulk.length).setRefresh(true).get();
		if (resposta.hasFailures()) {
			throw new IllegalStateException(resposta.buildFailureMessage());
		}
	}

	public static void main(String[] args) throws Exception {
		iniciar(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("Elasticsearch pronto em http://127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

}
