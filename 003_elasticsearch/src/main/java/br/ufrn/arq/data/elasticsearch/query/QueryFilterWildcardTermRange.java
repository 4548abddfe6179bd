/*
 * Runs a search that combines the field/valor pair with a range on fieldData between dataInicial
 * and dataFinal. The constructor stores these values. executarQuery forwards them with paging to a
 * GeradorFilterWildcardTermRange and returns the result of the inherited queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorFilterWildcardTermRange;

import java.io.IOException;
import java.util.List;

public class QueryFilterWildcardTermRange extends QueryElasticsearchTemplateBase {

	private String field;
	private String valor;
	private String fieldData;
	/**
	 * This bound and dataFinal are plain strings passed through unparsed; no ordering or format
	 * check happens here.
	 */
	private String dataInicial;
	private String dataFinal;
	
	 
	public QueryFilterWildcardTermRange(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String field, String valor, String fieldData, String dataInicial, String dataFinal, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.field = field;
		this.valor = valor;
		this.fieldData = fieldData;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	@Override
	public <T>List<T> executarQuery() throws IOException { 
		return queryElasticsearch(new GeradorFilterWildcardTermRange(getFrom(), getSize(), field, valor, fieldData, dataInicial, dataFinal));
	}

}
