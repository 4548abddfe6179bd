package br.ufrn.arq.data.elasticsearch.gerador;

/**
 * Gerador de query para o Elasticsearch. Utilizado junto com {@link br.ufrn.arq.data.elasticsearch.query.QueryElasticsearchTemplateBase}.
 *
 */
public interface GeradorQueryElasticsearch {
	
	/**
	 * Gera uma query em modo texto para o Elasticsearch.
	 * @return a query em modo texto
	 */
	public String gerarQuery();

}
