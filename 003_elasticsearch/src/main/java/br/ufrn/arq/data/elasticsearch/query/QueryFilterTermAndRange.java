/*
 * Runs a search that combines one term field/value with a date range on nomeFieldData. The
 * constructor stores the values. executarQuery forwards them with paging to a
 * GeradorQueryFilterTermAndRange, hands that to the inherited queryElasticsearch and returns its
 * list.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterTermAndRange;

import java.io.IOException;
import java.util.List;

public class QueryFilterTermAndRange extends QueryElasticsearchTemplateBase {

	private String nomeFieldTerm;
	private String valorFieldTerm;
	private String nomeFieldData;
	/**
	 * Both bounds stay as strings and are forwarded unparsed, so nothing here checks their format
	 * or that the start comes before the end.
	 */
	private String dataInicialStr; 
	private String dataFinalStr;

	public QueryFilterTermAndRange(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String nomeFieldTerm, String valorFieldTerm, String nomeFieldData,
			String dataInicialStr, String dataFinalStr, String nomeTipoDocumento) { 
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.nomeFieldTerm = nomeFieldTerm;
		this.valorFieldTerm = valorFieldTerm;
		this.nomeFieldData = nomeFieldData;
		this.dataInicialStr = dataInicialStr;
		this.dataFinalStr = dataFinalStr; 
	} 

	@Override
	public <T>List<T> executarQuery() throws IOException { 
		return this.queryElasticsearch(new GeradorQueryFilterTermAndRange(getFrom(), getSize(), nomeFieldTerm, valorFieldTerm, nomeFieldData, dataInicialStr, dataFinalStr));
	}

}
