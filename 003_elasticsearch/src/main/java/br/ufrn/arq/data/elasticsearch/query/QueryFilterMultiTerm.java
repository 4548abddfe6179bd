/*
 * Runs a search filtered by several field/value pairs. The constructor keeps the map and the
 * paging. executarQuery wraps them in a GeradorQueryFilterMultiTerm, passes it to the inherited
 * queryElasticsearch and returns its list.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterMultiTerm;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class QueryFilterMultiTerm extends QueryElasticsearchTemplateBase {

	/**
	 * The map is held by reference, not copied, so changes the caller makes before executarQuery
	 * show up in the query.
	 */
	private Map<String,String> termosBusca;
	
 
	public QueryFilterMultiTerm(String urlConexaoElasticsearch, Map<String,String> termosBusca, String nomeIndice, int from, int size, Class classe, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);   
		this.termosBusca = termosBusca;
	} 
	 
	@Override
	public <T>List<T> executarQuery() throws IOException {
		return this.queryElasticsearch(new GeradorQueryFilterMultiTerm(getFrom(), getSize(), termosBusca));
	}
 

}
