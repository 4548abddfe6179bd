/*
 * Runs a search on nomeField with the idsRegistroEntrada array. executarQuery builds a
 * GeradorQueryTerms from the field, the array and paging, then returns the result of the inherited
 * queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryTerms;

import java.io.IOException;
import java.util.List;

public class QueryFilterTerms extends QueryElasticsearchTemplateBase {

	private String nomeField;
	/**
	 * The array reference is kept, not copied, so edits the caller makes before executarQuery
	 * change the query.
	 */
	private int[] idsRegistroEntrada;
	

	public QueryFilterTerms(String urlConexaoElasticsearch, String nomeIndice, Class classe, String nomeField, int[] idsRegistroEntrada, int from, int size, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size); 
		this.nomeField = nomeField;
		this.idsRegistroEntrada = idsRegistroEntrada;
	}
 
	@Override
	public <T>List<T> executarQuery() throws IOException {
		return queryElasticsearch(new GeradorQueryTerms(nomeField, idsRegistroEntrada, getFrom(), getSize()));
	}
	
	
}
