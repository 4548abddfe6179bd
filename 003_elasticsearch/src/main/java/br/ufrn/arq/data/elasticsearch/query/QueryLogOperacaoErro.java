/*
 * Runs a paged Elasticsearch query filtered by system id and a date range. The constructor passes
 * connection, index, result class, document type and paging to the base and keeps the filters, and
 * executarQuery builds a GeradorQueryLogOperacaoErro from them on each call, with from and size
 * read from the base.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryLogOperacaoErro;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class QueryLogOperacaoErro extends QueryElasticsearchTemplateBase {

	private int idSistema;

	private Date dataInicial;

	private Date dataFinal;

	public QueryLogOperacaoErro(String urlConexaoElasticsearch, String nomeIndice, Class classe, int idSistema,
			Date dataInicial, Date dataFinal, int from, int size, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.idSistema = idSistema;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		return queryElasticsearch(
				new GeradorQueryLogOperacaoErro(idSistema, dataInicial, dataFinal, getFrom(), getSize()));
	}
}
