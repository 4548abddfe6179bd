/*
 * Runs a paged Elasticsearch query filtered by a selected system, a count of minutes and the name
 * of the date field it applies to. The constructor passes connection, index, result class,
 * document type and paging to the base class and keeps the filters for executarQuery.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterRangeLimitTimeAndTerm;

import java.io.IOException;
import java.util.List;

public class QueryLogRegistroEntradaRegistradoHaMinutos extends QueryElasticsearchTemplateBase {

	private Integer sistemaSelecionado;

	private long registradoHaMinutos;

	private String nomeFieldData;

	public QueryLogRegistroEntradaRegistradoHaMinutos(String urlConexaoElasticsearch, String nomeIndice, Class classe,
			Integer sistemaSelecionado, long registradoHaMinutos, String nomeFieldData, int from, int size,
			String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.sistemaSelecionado = sistemaSelecionado;
		this.registradoHaMinutos = registradoHaMinutos;
		this.nomeFieldData = nomeFieldData;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		// Builds a GeradorQueryFilterRangeLimitTimeAndTerm, with from and size read from the base
		// at call time after the three filter values.
		return queryElasticsearch(new GeradorQueryFilterRangeLimitTimeAndTerm(sistemaSelecionado, registradoHaMinutos,
				nomeFieldData, getFrom(), getSize()));
	}
}
