/*
 * Runs a search that combines a term pair, a wildcard pair and a date range on nomeFieldData. The
 * constructor only stores the values. executarQuery forwards all seven filter values with paging,
 * in the same order, to a GeradorFilterWildcardAndTermAndRange and returns the result of the
 * inherited queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorFilterWildcardAndTermAndRange;

import java.io.IOException;
import java.util.List;

public class QueryFilterWildcardAndTermAndRange extends QueryElasticsearchTemplateBase {

	private String nomeFieldTerm;
	private String valorFieldTerm;
	private String nomeFieldWildcard;
	/**
	 * The value is stored as given; no escaping or pattern checking happens in this class.
	 */
	private String  valorFieldWildcard; 
	private String nomeFieldData; 
	private String dataInicialStr;
	private String dataFinalStr;
	
	/**
	 * The constructor receives from and size before the filters and nomeTipoDocumento last, but
	 * the base call takes nomeTipoDocumento ahead of the paging values.
	 */
	public QueryFilterWildcardAndTermAndRange(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String nomeFieldTerm, 
			String valorFieldTerm, String nomeFieldWildcard, String valorFieldWildcard, String nomeFieldData, String dataInicialStr, String dataFinalStr, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.nomeFieldTerm = nomeFieldTerm;
		this.valorFieldTerm = valorFieldTerm;
		this.nomeFieldWildcard = nomeFieldWildcard;
		this.valorFieldWildcard = valorFieldWildcard; 
		this.nomeFieldData = nomeFieldData;
		this.dataInicialStr = dataInicialStr;
		this.dataFinalStr = dataFinalStr;
	}

	@Override
	public <T>List<T> executarQuery() throws IOException {
		// Argument order matters: the term pair, then the wildcard pair, then the date field and
		// its start and end strings.
		return queryElasticsearch(new GeradorFilterWildcardAndTermAndRange(getFrom(), getSize(),nomeFieldTerm, valorFieldTerm, nomeFieldWildcard, valorFieldWildcard, nomeFieldData, dataInicialStr, dataFinalStr));
	}
	

}
