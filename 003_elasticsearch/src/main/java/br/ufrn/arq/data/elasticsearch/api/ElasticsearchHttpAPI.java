/*
 * Gives callers one object, built from an Elasticsearch connection URL, through which each search
 * runs: a method creates a query object from the query package and calls its executarQuery. The
 * only shared state is that URL. It is set once in the constructor and passed as the first
 * argument to every query, so an instance keeps nothing between calls. The queryFilter methods
 * forward index and document type names chosen by the caller, while the log and statistics methods
 * pass fixed index patterns and document types themselves. Every method returns the list produced
 * by executarQuery and lets any IOException from it propagate.
 */
package br.ufrn.arq.data.elasticsearch.api;

import br.ufrn.arq.data.elasticsearch.query.QueryFilterMultiTerm;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterRangeAggregation;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterTerm;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterTerms;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterWildcardTerm;
import br.ufrn.arq.data.elasticsearch.query.QueryFilterWildcardTermRange;
import br.ufrn.arq.data.elasticsearch.query.QueryLogDB;
import br.ufrn.arq.data.elasticsearch.query.QueryLogJdbcUpdate;
import br.ufrn.arq.data.elasticsearch.query.QueryLogMovimento;
import br.ufrn.arq.data.elasticsearch.query.QueryLogOperacao;
import br.ufrn.arq.data.elasticsearch.query.QueryLogOperacaoErro;
import br.ufrn.arq.data.elasticsearch.query.QueryLogRegistroAcessoPublico;
import br.ufrn.arq.data.elasticsearch.query.QueryLogRegistroEntrada;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Classe responsável por encapsular as queries na API HTTP do Elasticsearch.
 *
 */
public class ElasticsearchHttpAPI {
	/**
	 * Final, so every query built by one instance receives this same URL.
	 */
	private final String urlConexaoElasticsearch;
	
	/**
	 * Stores the URL as given, with no check of its value.
	 */
	public ElasticsearchHttpAPI(String urlConexaoElasticsearch) {
		this.urlConexaoElasticsearch = urlConexaoElasticsearch;
	}
	
	/**
	 * Unlike the shorter overload below, also forwards campoData and ordenacao, which go after the
	 * document type in the constructor call.
	 */
	public <T> List<T> queryFilterTerm(String field, String valor, int from, int size, String nomeIndice,
			Class classe, String nomeTipoDocumento,  String campoData, String ordenacao)
					throws IOException {
		return new QueryFilterTerm
				(urlConexaoElasticsearch,
						nomeIndice, classe, from, size,
						field, valor, nomeTipoDocumento, campoData, ordenacao).executarQuery();
	}
	/**
	 * The constructor takes index, class, from, size, field and value in that order, which differs
	 * from this method's parameter order of field, value, from, size and index.
	 */
	public <T> List<T> queryFilterTerm(String field, String valor, int from, int size, String nomeIndice,
			Class classe, String nomeTipoDocumento)
					throws IOException {
		return new QueryFilterTerm(urlConexaoElasticsearch, nomeIndice, classe, from, size,
						field, valor, nomeTipoDocumento).executarQuery();
	}
	/**
	 * The whole map of field-to-value pairs goes to QueryFilterMultiTerm; here the index comes
	 * before from and size and the class after them, unlike in the single-term methods.
	 */
	public <T> List<T> queryFilterMultiTerm(Map<String,String> termosBusca, int from, int size, String nomeIndice,
			Class classe, String nomeTipoDocumento) throws IOException {
		return new QueryFilterMultiTerm
				(urlConexaoElasticsearch,
						termosBusca, nomeIndice,from, size, classe, nomeTipoDocumento).executarQuery();
	}
	
	/**
	 * Callers pass the index before from and size, yet the constructor still receives index,
	 * class, from, size, field and value.
	 */
	public <T> List<T> queryFilterWildcardTerm(String field, String valor, String nomeIndice, int from, int size,
			Class classe, String nomeTipoDocumento)
					throws IOException {
		return new QueryFilterWildcardTerm
				(urlConexaoElasticsearch,
						nomeIndice, classe, from, size,
						field, valor, nomeTipoDocumento).executarQuery();
	}
	/**
	 * The date field and both bounds stay unparsed Strings and go to QueryFilterWildcardTermRange
	 * after the wildcard field and value.
	 */
	public <T> List<T> queryFilterWildcardTermRange(String field, String valor, String fieldData, String dataInicial,
			String dataFinal, String nomeIndice, int from, int size,
			Class classe, String nomeTipoDocumento)
					throws IOException {
		return new QueryFilterWildcardTermRange(urlConexaoElasticsearch, nomeIndice, classe, from, size,
				field, valor, fieldData, dataInicial, dataFinal, nomeTipoDocumento)
						.executarQuery();
	}
	
	/**
	 * Each statistics method builds a QueryFilterRangeAggregation on the fixed pattern
	 * indice_log_operacao-*, field data_hora_operacao and type log_operacao, followed by two zeros
	 * after the dates. Only classe, idSistemas and the two dates come from the caller; every other
	 * argument is a literal. Here the literals are yyyy-MM-dd, HH and 1h.
	 */
	public <T> List<T> obterEstatisticasDeAcessoDoDia(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal )
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy-MM-dd", "HH", "1h", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	
	/**
	 * Filters by system, table, element id and operation; the index pattern indice_log_db-* and
	 * the type log_db are fixed.
	 */
	public <T> List<T> queryLogDB(Class classe,
			int from, int size, int idSistema, String tabela, long idElemento,
			String operacao) throws IOException {
		return new QueryLogDB(urlConexaoElasticsearch,
				"indice_log_db-*",classe, from, size, idSistema, tabela, idElemento
				, operacao,
				"log_db").executarQuery();
	}
	
	/**
	 * Forwards the SQL text, its parameters, an entry id and a date range; from and size move
	 * after the dates in the constructor call.
	 */
	public <T> List<T> queryLogJdbcUpdate(Class classe, int idSistema, String sql, String parametrosSql,
			long idRegistroEntrada, Date dataInicial,
			Date dataFinal,
			int from, int size) throws IOException {
		return new QueryLogJdbcUpdate(urlConexaoElasticsearch,
				"indice_log_jdbc_update-*",classe, idSistema, sql, parametrosSql, idRegistroEntrada, dataInicial, dataFinal, from, size,
				"log_jdbc_update").executarQuery();
	}
	
	/**
	 * Apart from paging, only the system id and the date range are passed as criteria.
	 */
	public <T> List<T> queryLogMovimento(Class classe, int idSistema,
			Date dataInicial, Date dataFinal, 
			int from, int size) throws IOException {
		return new QueryLogMovimento(urlConexaoElasticsearch,
				"indice_log_movimento-*",classe, idSistema,dataInicial, dataFinal, from, size,
				"log_movimento").executarQuery();
	}
	
	/**
	 * Uses the same index pattern and type as queryLogOperacaoErro and the statistics methods, and
	 * adds URL, entry id, public-access id and stack trace criteria.
	 */
	public <T> List<T> queryLogOperacao(Class classe,
			int from, int size, String url, Date dataInicial, Date dataFinal
			, int idSistema
			,long idRegistroEntrada
			,long idAcessoPublico
			,String stacktrace
			) throws IOException {
		return new QueryLogOperacao(urlConexaoElasticsearch,
				"indice_log_operacao-*",classe, from, size, url, dataInicial, dataFinal,
				idSistema, idRegistroEntrada, idAcessoPublico, stacktrace,
				"log_operacao").executarQuery();
	}
	
	/**
	 * Same index and type as queryLogOperacao, but passes only the system id, the dates and
	 * paging.
	 */
	public <T> List<T> queryLogOperacaoErro(Class classe,
			int idSistema
			, Date dataInicial, Date dataFinal, 
			int from, int size) throws IOException {
		return new QueryLogOperacaoErro(urlConexaoElasticsearch,
				"indice_log_operacao-*",classe,idSistema, dataInicial, dataFinal, from, size,
				"log_operacao").executarQuery();
	}
	
	/**
	 * sistemaSelecionado is a boxed Integer and is handed on unchanged, so a null value reaches
	 * QueryLogRegistroEntrada. The date field name passed is always the literal
	 * data_hora_operacao.
	 */
	public <T> List<T> queryLogRegistroEntrada(Class classe,
			Integer sistemaSelecionado,
			long registradoHaMinutos, long comAtividadeHaMinutos,
			String idRegistroEntrada,
			String ip,
			String parametrosRequest, String url,
			String nomeFieldData, Date dataInicial, Date dataFinal,
			int from, int size
			) throws IOException {
		return new QueryLogRegistroEntrada(urlConexaoElasticsearch,
				"indice_log_registro_entrada-*",classe,sistemaSelecionado,registradoHaMinutos, comAtividadeHaMinutos,
				idRegistroEntrada,
				ip,
				parametrosRequest, url,
				"data_hora_operacao", dataInicial, dataFinal, from, size,
				"log_registro_entrada").executarQuery();
	}
	
	/**
	 * Same fixed index, field and type as the other statistics methods; here the literals are
	 * yyyy-MM-dd HH:mm, mm and 2m.
	 */
	public <T> List<T> obterEstatisticasDeAcessoPorHora(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal )
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy-MM-dd HH:mm", "mm", "2m", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	
	/**
	 * Passes exactly the same literals as obterEstatisticasDeAcessoDoDia and
	 * obterEstatisticasDeAcessoDeHoje: yyyy-MM-dd, HH and 1h.
	 */
	public <T> List<T> obterEstatisticasDeAcessoPorDia(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal )
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy-MM-dd", "HH", "1h", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	/**
	 * The literals here are yyyy-MM-dd, dd and 1d.
	 */
	public <T> List<T> obterEstatisticasDeAcessoPorPeriodo(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal )
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy-MM-dd", "dd", "1d", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	/**
	 * The literals are yyyy-MM, dd and 1d; only the first one differs from
	 * obterEstatisticasDeAcessoPorPeriodo.
	 */
	public <T> List<T> obterEstatisticasDeAcessoPorMes(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal )
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy-MM", "dd", "1d", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	/**
	 * The literals here are yyyy, MM and 1M, with an upper-case M unlike the other methods.
	 */
	public <T> List<T> obterEstatisticasDeAcessoPorAno(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal )
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy", "MM", "1M", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	
	/**
	 * Its arguments are identical to those of obterEstatisticasDeAcessoDoDia and
	 * obterEstatisticasDeAcessoPorDia, so for the same inputs the three build the same query.
	 */
	public <T> List<T> obterEstatisticasDeAcessoDeHoje(Class classe, int[] idSistemas,String nomeFieldData,
			String format, String interval, Date dataInicial, Date dataFinal)
					throws IOException {
		return new QueryFilterRangeAggregation(
				urlConexaoElasticsearch,
				"indice_log_operacao-*",
				classe, idSistemas,
				"data_hora_operacao", "yyyy-MM-dd", "HH", "1h", dataInicial, dataFinal,0,0, "log_operacao")
				.executarQuery();
	}
	/**
	 * Passes an int array of ids to match against nomeField, together with an index and type
	 * chosen by the caller, to QueryFilterTerms.
	 */
	public <T> List<T> queryFilterTerms(String nomeIndice, Class classe,
			String nomeField, int[] idsRegistroEntrada, int from, int size,
			String nomeTipoDocumento) throws IOException {
		return new QueryFilterTerms(
				urlConexaoElasticsearch,
				nomeIndice, classe,
				nomeField, idsRegistroEntrada, from, size, nomeTipoDocumento)
						.executarQuery();
	}
	
	/**
	 * Narrows the search by system, one public-access id and a date range on the fixed pattern
	 * indice_log_registro_acesso_publico-*; sistemaSelecionado stays a boxed Integer and is passed
	 * on unchanged.
	 */
	public <T> List<T> queryLogRegistroAcessoPublico(Class classe,
			Integer sistemaSelecionado,
			int idRegistroAcessoPublico,
			Date dataInicio, Date dataFim,
			int from, int size
			) throws IOException {
		return new QueryLogRegistroAcessoPublico(urlConexaoElasticsearch,
				"indice_log_registro_acesso_publico-*",classe,sistemaSelecionado,idRegistroAcessoPublico,
				dataInicio, dataFim, from, size,
				"log_registro_acesso_publico").executarQuery();
	}
	
	
	
}
