package br.ufrn.arq.data.elasticsearch.gerador;

/**
 * Gerador de query para o elastico search. Utilizado junto com {@link QueryElasticsearch}.
 *
 */
public interface GeradorQueryElasticsearch {
	
	/**
	 * Gera uma query em modo texto para o elastico search.
	 * @return a query em modo texto
	 */
	public String gerarQuery();

}
