/*
 * Runs a paged Elasticsearch query filtered by system id, public access record id and a date
 * range. The constructor hands connection, index, result class, document type and paging to the
 * base class and keeps the filters for executarQuery, which wraps them in a
 * GeradorQueryLogRegistroAcessoPublico.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryLogRegistroAcessoPublico;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class QueryLogRegistroAcessoPublico extends QueryElasticsearchTemplateBase {

	/**
	 * Integer, so null can reach the generator, while the record id below is a primitive int that
	 * always carries a value.
	 */
	private Integer idSistema;

	private int idRegistroAcessoPublico;

	private Date dataInicial;

	private Date dataFinal;

	public QueryLogRegistroAcessoPublico(String urlConexaoElasticsearch, String nomeIndice, Class classe,
			Integer idSistema, int idRegistroAcessoPublico, Date dataInicial, Date dataFinal, int from, int size,
			String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.idSistema = idSistema;
		this.idRegistroAcessoPublico = idRegistroAcessoPublico;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		return queryElasticsearch(new GeradorQueryLogRegistroAcessoPublico(idSistema, idRegistroAcessoPublico,
				dataInicial, dataFinal, getFrom(), getSize()));
	}
}
