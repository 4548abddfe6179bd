/*
 * Runs a paged Elasticsearch query filtered by system id, SQL text, SQL parameters, entry record
 * id and a date range. The constructor hands connection, index, result class, document type and
 * paging to the base class and keeps the filters; executarQuery passes them to a
 * GeradorQueryLogJdbcUpdate that runs through queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryLogJdbcUpdate;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class QueryLogJdbcUpdate extends QueryElasticsearchTemplateBase {

	private int idSistema;

	private String sql;

	private String parametrosSql;

	private long idRegistroEntrada;

	private Date dataInicial;

	private Date dataFinal;

	public QueryLogJdbcUpdate(String urlConexaoElasticsearch, String nomeIndice, Class classe, int idSistema,
			String sql, String parametrosSql, long idRegistroEntrada, Date dataInicial, Date dataFinal, int from,
			int size, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.idSistema = idSistema;
		this.sql = sql;
		this.parametrosSql = parametrosSql;
		this.idRegistroEntrada = idRegistroEntrada;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		// A new generator is built on each call, and from and size are read from the base at call
		// time.
		return queryElasticsearch(new GeradorQueryLogJdbcUpdate(idSistema, sql, parametrosSql, idRegistroEntrada,
				dataInicial, dataFinal, getFrom(), getSize()));
	}
}
