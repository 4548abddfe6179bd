/*
 * Runs a paged Elasticsearch query filtered by URL, date range, system id, entry record id, public
 * access id and stack trace. The constructor gives connection, index, result class, document type
 * and paging to the base class and stores the filters; executarQuery passes them to a
 * GeradorQueryLogOperacao run via queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryLogOperacao;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class QueryLogOperacao extends QueryElasticsearchTemplateBase {

	private String url;

	private Date dataInicial;

	private Date dataFinal;

	private int idSistema;

	private long idRegistroEntrada;

	private long idAcessoPublico;

	private String stacktrace;

	public QueryLogOperacao(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size,
			String url, Date dataInicial, Date dataFinal, int idSistema, long idRegistroEntrada, long idAcessoPublico,
			String stacktrace, String nomeTipoDocumento) {
		// nomeTipoDocumento comes last in this constructor but fourth in the base call, so
		// arguments must be moved, not copied in order.
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.url = url;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.idSistema = idSistema;
		this.idRegistroEntrada = idRegistroEntrada;
		this.idAcessoPublico = idAcessoPublico;
		this.stacktrace = stacktrace;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		// This generator takes from and size first, before the filters, unlike
		// GeradorQueryLogJdbcUpdate, which takes them last.
		return queryElasticsearch(new GeradorQueryLogOperacao(getFrom(), getSize(), url, dataInicial, dataFinal,
				idSistema, idRegistroEntrada, idAcessoPublico, stacktrace));
	}
}
