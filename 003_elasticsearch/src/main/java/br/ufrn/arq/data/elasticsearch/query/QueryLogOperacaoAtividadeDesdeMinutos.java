/*
 * Runs a paged Elasticsearch query filtered by a selected system, a count of minutes and the name
 * of the date field it applies to. The constructor gives connection, index, result class, document
 * type and paging to the base class, and executarQuery feeds the three filters to a
 * GeradorQueryFilterRangeLimitTimeAndTerm.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterRangeLimitTimeAndTerm;

import java.io.IOException;
import java.util.List;

public class QueryLogOperacaoAtividadeDesdeMinutos extends QueryElasticsearchTemplateBase {

	/**
	 * Declared Integer rather than int, so a null selection can be passed on to the generator
	 * unchanged.
	 */
	private Integer sistemaSelecionado;

	private long comAtividadeHaMinutos;

	private String nomeFieldData;

	public QueryLogOperacaoAtividadeDesdeMinutos(String urlConexaoElasticsearch, String nomeIndice, Class classe,
			Integer sistemaSelecionado, long comAtividadeHaMinutos, String nomeFieldData, int from, int size,
			String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.sistemaSelecionado = sistemaSelecionado;
		this.comAtividadeHaMinutos = comAtividadeHaMinutos;
		this.nomeFieldData = nomeFieldData;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		// QueryLogRegistroEntradaRegistradoHaMinutos builds this same generator with the same
		// argument order.
		return queryElasticsearch(new GeradorQueryFilterRangeLimitTimeAndTerm(sistemaSelecionado, comAtividadeHaMinutos,
				nomeFieldData, getFrom(), getSize()));
	}
}
