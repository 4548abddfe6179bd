/*
 * Runs a search from two field/value pairs, nomeFieldTerm/valorFieldTerm and field/valor. The
 * constructor stores both pairs. executarQuery forwards them with paging to a
 * GeradorQueryFilterWildcardAndTerm and returns the result of the inherited queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterWildcardAndTerm;

import java.io.IOException;
import java.util.List;

public class QueryFilterWildcardAndTerm extends QueryElasticsearchTemplateBase {

	private String nomeFieldTerm;
	private String valorFieldTerm;
	private String field;
	private String valor;
	
	public QueryFilterWildcardAndTerm(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String nomeFieldTerm, String valorFieldTerm, String field, String valor, String nomeTipoDocumento) { 
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.nomeFieldTerm = nomeFieldTerm;
		this.valorFieldTerm = valorFieldTerm;
		this.field = field;
		this.valor = valor;
	} 

	@Override
	public <T>List<T> executarQuery() throws IOException { 
		// The generator takes paging first, then the term pair, then field/valor. Swapping the
		// pairs would put each value on the other field.
		return queryElasticsearch(new GeradorQueryFilterWildcardAndTerm(getFrom(), getSize(), nomeFieldTerm, valorFieldTerm, field, valor));
	} 
 

}
