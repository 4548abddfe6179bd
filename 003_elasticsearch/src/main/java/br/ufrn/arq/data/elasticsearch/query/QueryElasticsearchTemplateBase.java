package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryElasticsearch;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public abstract class QueryElasticsearchTemplateBase {
	
	private String urlConexaoElasticsearch; 
	/**
	 * Constructors that take no index, including those that don't assign it, leave this "*", so
	 * the search covers every index.
	 */
	private String nomeIndice = "*";
	private Class classe;
	private String nomeTipoDocumento = "";
	/**
	 * Filled as base URL, index, type. With the default empty type and index "logs", the result is
	 * "<base>/logs//_search?pretty".
	 */
	private final String TEMPLATE_URL_QUERY_ELASTICSEARCH = "%s/%s/%s/_search?pretty"; 
	/**
	 * "_source" selects the hits path when results are read. Any other value switches both readers
	 * to "aggregations".
	 */
	private String nomeFieldResultadoJson = "_source"; 
	/**
	 * Both stay 0 unless a constructor with from and size is used. This class only exposes them
	 * through the getters.
	 */
	private int from;
	private int size;
	
	/**
	 *
	 * Construtor Query Elasticsearch que inicializa o nome do índice que 
	 * deverá ser acessado na URL HTTP e o Objeto Classe que deverá ser retornado
	 * 
	 * @param nomeIndice
	 * @param classe
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, String nomeIndice, Class classe) { 
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = nomeIndice;
		this.classe = classe;
	}
	
	/**
	 * Construtor Query Elasticsearch que inicializa o nome do índice que deverá ser acessado
	 * na URL HTTP e o Objeto Classe que deverá ser retornado. Nessa versão é possível informar
	 * o nome do campo de retorno a ser informado na query. Caso formos trabalhar com aggregations 
	 * temos que passar o nomeField = "aggregations"
	 * 
	 * @param urlConexaoElasticsearch
	 * @param nomeIndice
	 * @param classe
	 * @param nomeFieldResultadoJson
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, String nomeIndice, Class classe, String nomeFieldResultadoJson) { 
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = nomeIndice;
		this.classe = classe;
		this.nomeFieldResultadoJson = nomeFieldResultadoJson; 
	}
	
	/**
	 *
	 * Construtor Query Elasticsearch que inicializa o nome do índice padrão "*" 
	 * o tipo do documento e o Objeto Classe que deverá ser retornado. Podemos definir
	 * o tipo do documento para efetuar a consulta apenas no tipo caso seja preciso.
	 * Nesta versão também não passamos o parâmetro nomeFieldResultado pois o valor padrão
	 * é o _source
	 *  
	 * @param classe
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, Class classe, String nomeTipoDocumento) { 
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = "*";
		this.classe = classe;
		this.nomeTipoDocumento = nomeTipoDocumento;
	}
	
	/**
	 *
	 * Construtor Query Elasticsearch que inicializa o nome do índice padrão "*" 
	 * o tipo do documento e o Objeto Classe que deverá ser retornado. Podemos definir
	 * o tipo do documento para efetuar a consulta apenas no tipo caso seja preciso.
	 * Caso formos trabalhar com aggregations 
	 * temos que passar o nomeField = "aggregations"
	 *  
	 * @param classe
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, Class classe, String nomeTipoDocumento, String nomeFieldResultadoJson) { 
		// nomeIndice is not assigned here and keeps the field's initial "*".
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.classe = classe;
		this.nomeTipoDocumento = nomeTipoDocumento;
		this.nomeFieldResultadoJson = nomeFieldResultadoJson; 
	}
	
	/**
	 * 
	 * @param urlConexaoElasticsearch
	 * @param nomeIndice
	 * @param classe
	 * @param from
	 * @param size
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size) { 
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = nomeIndice;
		this.classe = classe; 
		this.from = from;
		this.size = size;
	}
	
	/**
	 * 
	 * @param urlConexaoElasticsearch
	 * @param classe
	 * @param nomeTipoDocumento
	 * @param from
	 * @param size
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, Class classe, String nomeTipoDocumento, int from, int size) { 
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = "*";
		this.classe = classe;
		this.nomeTipoDocumento = nomeTipoDocumento;
		this.from = from;
		this.size = size;
	} 
	
	/**
	 * 
	 * @param urlConexaoElasticsearch
	 * @param classe
	 * @param nomeTipoDocumento
	 * @param nomeFieldResultadoJson
	 * @param from
	 * @param size
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, Class classe, String nomeTipoDocumento, String nomeFieldResultadoJson, int from, int size) { 
		// nomeIndice is not assigned here and keeps the field's initial "*".
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.classe = classe;
		this.nomeTipoDocumento = nomeTipoDocumento;
		this.nomeFieldResultadoJson = nomeFieldResultadoJson; 
		this.from = from;
		this.size = size;
	}
	
	/**
	 * 
	 * @param urlConexaoElasticsearch
	 * @param nomeIndice
	 * @param classe
	 * @param nomeTipoDocumento
	 * @param from
	 * @param size
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, String nomeIndice, Class classe, String nomeTipoDocumento, int from, int size) {
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = nomeIndice;
		this.classe = classe; 
		this.nomeTipoDocumento = nomeTipoDocumento;
		this.from = from;
		this.size = size;
	}
	
	/**
	 *  
	 * @param urlConexaoElasticsearch
	 * @param nomeIndice
	 * @param classe
	 * @param nomeTipoDocumento
	 * @param nomeFieldResultadoJson
	 * @param from
	 * @param size
	 */
	public QueryElasticsearchTemplateBase(String urlConexaoElasticsearch, String nomeIndice, Class classe, String nomeTipoDocumento, String nomeFieldResultadoJson, int from, int size) {
		this.urlConexaoElasticsearch = urlConexaoElasticsearch; 
		this.nomeIndice = nomeIndice;
		this.classe = classe; 
		this.nomeTipoDocumento = nomeTipoDocumento; 
		this.nomeFieldResultadoJson = nomeFieldResultadoJson; 
		this.from = from;
		this.size = size;
	}
	
	/**
	 * Subclasses decide which generator to use and whether to call queryElasticsearch or
	 * queryElasticsearchPlain.
	 */
	public abstract <T>List<T> executarQuery() throws IOException;
	
	/**
	 * 
	 * Método que passando um gerador de query elasticsearch, montará a query elasticsearch, enviará para o
	 * servidor do elasticsearch e retornará o nó "hits" (ou "aggregations") da resposta convertido
	 * diretamente para a classe configurada, sem extrair a lista de documentos
	 * 
	 * @param geradorQueryElasticsearch
	 * @return
	 * @throws IOException
	 */
	public <T>T queryElasticsearchPlain(GeradorQueryElasticsearch geradorQueryElasticsearch) throws IOException {	 
	 	String respostaStringJson = query(geradorQueryElasticsearch);
	 	ObjectMapper mapper = new ObjectMapper(); 
	 	mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	 	// The quoted 'Z' is a literal, so no zone is parsed from dates. They are read in the JVM
	 	// default time zone.
	 	mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'"));
	 	// The String is turned back into UTF-8 bytes before parsing, so parsing does not depend on
	 	// the platform charset.
	 	JsonNode rootNode = mapper.readTree(respostaStringJson.getBytes("UTF-8"));
	 	T result = null;
		// Same rule as obterListaResultado: "_source" returns the outer "hits" node whole (with
		// total and the inner hits array); any other value returns the "aggregations" node. A
		// missing node converts from a missing node rather than throwing.
		if (nomeFieldResultadoJson.equals("_source"))
			result = (T) mapper.convertValue(rootNode.path("hits"), classe ); 
		else
			result = (T) mapper.convertValue(rootNode.path("aggregations"), classe); 
	 	return result;
	 }
	
	/**
	 * 
	 * Método que passando um gerador de Query Elasticsearch passado como parâmetro,
	 * irá efetuar a query no servidor do Elasticsearch e retornará uma lista de 
	 * resultados da query.
	 * Caso a query desejada faça uma aggregation, o resultado da aggregation
	 * pode ser converte também para o mesmo objeto desejado, ao invés de um objeto json.
	 * 
	 * @param geradorQueryElasticsearch
	 * @return
	 * @throws IOException
	 */
	 public <T>List<T> queryElasticsearch(GeradorQueryElasticsearch geradorQueryElasticsearch) throws IOException {	
	 	String respostaStringJson = query(geradorQueryElasticsearch);
	 	return obterListaResultado(respostaStringJson.getBytes("UTF-8")); 
	 }
	
	 /**
	  * Envia a query gerada ao Elasticsearch via POST e retorna o corpo da resposta em JSON.
	  * 
	  * @param geradorQueryElasticsearch
	  * @return
	  * @throws IOException
	  */
	 private String query(GeradorQueryElasticsearch geradorQueryElasticsearch) throws IOException { 
	 	// A new client is built per call and closed when the try block ends. The body is read into
	 	// a String before that, so the returned text does not depend on the closed connection.
	 	try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
		 	String urlRequisitadaElasticsearch = String.format(TEMPLATE_URL_QUERY_ELASTICSEARCH, this.urlConexaoElasticsearch, this.nomeIndice, this.nomeTipoDocumento);
		 	System.out.println("URL Query Elasticsearch: "+urlRequisitadaElasticsearch);
		 	HttpPost httpPost = new HttpPost(urlRequisitadaElasticsearch); 
			String query = geradorQueryElasticsearch.gerarQuery();   
			// Logs a reproducible command only. The request actually sent is the POST built here.
			registrarLogComandoCurlEquivalenteConsulta(gerarComandoCurlEquivalenteConsulta(query));
		 	httpPost.setHeader("Accept", "application/json");
		 	httpPost.setHeader("Content-type", "application/json");
		 	StringEntity entityParametrosQueryJson = new StringEntity(query,ContentType.APPLICATION_JSON);
		 	httpPost.setEntity(entityParametrosQueryJson); 
		 	entityParametrosQueryJson.setContentType(new BasicHeader("Content-Type", "application/json")); // Custom Header Name/Value 
		 	HttpResponse response = httpClient.execute(httpPost);   	
		 	// Any status other than 200 is thrown as an unchecked RuntimeException, so callers
		 	// that catch only IOException will not see it. The response body is not read in that
		 	// case.
		 	if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		 		throw new RuntimeException("\nFalha na Comunicação com Elasticsearch:"
		 				+ "\nCódigo HTTP de Erro: "+response.getStatusLine().getStatusCode()
		 				+"\nDetalhes: \n"+response.getStatusLine().toString()); 
		 	} 
		 	HttpEntity httpEntity = response.getEntity(); 
		 	String respostaStringJson = EntityUtils.toString(httpEntity); 
		 	System.out.println("Resultado Query: "+respostaStringJson);
		 	return respostaStringJson;
	 	}
	 }
	 
	/**
	 * O método que pega o array de bytes do json e transforma o array de 
	 * bytes json em uma lista de objetos java. Ele trabalha tratando os parâmetros:
	 * 
	 * "hits": { "hits" : arrayjson(...) }
	 * 
	 * ou, no caso de aggregations, os "buckets" dentro de "aggregations".
	 */
	private <T>List<T> obterListaResultado(byte[] jsonData) throws IOException { 
		ObjectMapper mapper = new ObjectMapper(); 
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'"));
		JsonNode rootNode = mapper.readTree(jsonData);
		JsonNode elementsArray = null;
		// Any value other than "_source" reads from "aggregations", not only the literal
		// "aggregations".
		if (nomeFieldResultadoJson.equals("_source")) 
			elementsArray = rootNode.path("hits").path("hits"); 
		else 
			elementsArray = rootNode.path("aggregations"); 
		List<T> lista = new ArrayList(); 
		// findValues searches the whole subtree, not just the direct children. Every "_source" or
		// "buckets" field at any depth is collected in document order, so nested aggregations put
		// buckets from all levels into one flat list.
		for(JsonNode jsonNode : (nomeFieldResultadoJson.equals("_source") ? elementsArray.findValues("_source") : elementsArray.findValues("buckets")))
		{  
			   // An empty array adds nothing. Each element of a non-empty array (normally the
			   // aggregation buckets) becomes its own instance of classe.
			   if (jsonNode.isArray() && jsonNode.size() > 0) { 
				   ArrayNode arrayNode = (ArrayNode) jsonNode;
			    	Iterator<JsonNode> iterator = arrayNode.elements();
			    	 while (iterator.hasNext()) {
				        JsonNode elemento = iterator.next();
				        T log  = (T) mapper.readValue(elemento.traverse(), classe);
				        lista.add(log);
				    } 
			   } else if (!jsonNode.isArray()) { 
			   	   T log = (T) mapper.convertValue(jsonNode, classe ); 
			   	   lista.add(log);
			   } 
		}  
	
		return lista;
	}
	
	private void registrarLogComandoCurlEquivalenteConsulta(String comandoCurlEquivalenteConsulta) {
		System.out.println(comandoCurlEquivalenteConsulta);
	}
	
	private String gerarComandoCurlEquivalenteConsulta(String query) { 
		return "\ncurl -XGET '" + this.urlConexaoElasticsearch+"/"+this.nomeIndice+"/"+this.nomeTipoDocumento + "/_search?pretty' -d ' \n" + query + " '\n";
	}

	public int getFrom() {
		return from;
	}

	public int getSize() {
		return size;
	}
	 
	
}
