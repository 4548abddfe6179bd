/*
 * Runs a search on one field/value pair by passing them with paging to a
 * GeradorQueryFilterWildcardTerm and returning the result of the inherited queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterWildcardTerm;

import java.io.IOException;
import java.util.List;

public class QueryFilterWildcardTerm extends QueryElasticsearchTemplateBase {

	private String field;
	private String valor;
	
	public QueryFilterWildcardTerm(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String field, String valor, String nomeTipoDocumento) { 
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);  
		this.field = field;
		this.valor = valor;
	} 

	@Override
	public <T>List<T> executarQuery() throws IOException {
		// A new generator is built on each call from the unchanged fields, so repeated calls send
		// the same query.
		return queryElasticsearch(new GeradorQueryFilterWildcardTerm(getFrom(), getSize(), field, valor));
	}

}
