/*
 * Searches entry-registration logs by choosing one query strategy from whichever filter fields are
 * set. The first matching condition in executarQuery wins, in this order: minutes since
 * registration, minutes since activity, entry id, ip, request parameters, url, and finally system
 * plus date range. The activity, parameters and url branches run in two steps. They first search
 * the log_operacao documents under indice_log_operacao-*, collect their id_registro_entrada
 * values, and then fetch the matching entries from this index with QueryFilterTerms. If the first
 * step finds nothing, they return an empty list without running the second query.
 */
package br.ufrn.arq.data.elasticsearch.query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class QueryLogRegistroEntrada extends QueryElasticsearchTemplateBase {

	private String urlConexaoElasticsearch;

	private String nomeIndice;

	private Class classe;

	/**
	 * A null or non-positive value adds no id_sistema term to the map used by the id and ip
	 * branches. The wildcard and range branches pass it as text instead, or as null when it is
	 * null.
	 */
	private Integer sistemaSelecionado;

	/**
	 * Used only when it is greater than zero and nomeFieldData is non-empty, and then it overrides
	 * every other filter.
	 */
	private long registradoHaMinutos;

	/**
	 * Only considered when registradoHaMinutos is not positive and nomeFieldData is non-empty.
	 */
	private long comAtividadeHaMinutos;

	private String idRegistroEntrada;

	private String ip;

	private String parametrosRequest;

	private String url;

	/**
	 * Date field name used by the minute windows and by the date-range filters. When it is null,
	 * the text filters run without a date limit.
	 */
	private String nomeFieldData;

	private Date dataInicial;

	private Date dataFinal;

	private String nomeTipoDocumento;

	public QueryLogRegistroEntrada(String urlConexaoElasticsearch, String nomeIndice, Class classe,
			Integer sistemaSelecionado, long registradoHaMinutos, long comAtividadeHaMinutos,
			String idRegistroEntrada, String ip, String parametrosRequest, String url, String nomeFieldData,
			Date dataInicial, Date dataFinal, int from, int size, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		// These copies are kept so executarQuery can build the delegated query objects with the
		// same connection, index, class and type.
		this.urlConexaoElasticsearch = urlConexaoElasticsearch;
		this.nomeIndice = nomeIndice;
		this.classe = classe;
		this.sistemaSelecionado = sistemaSelecionado;
		this.registradoHaMinutos = registradoHaMinutos;
		this.comAtividadeHaMinutos = comAtividadeHaMinutos;
		this.idRegistroEntrada = idRegistroEntrada;
		this.ip = ip;
		this.parametrosRequest = parametrosRequest;
		this.url = url;
		this.nomeFieldData = nomeFieldData;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.nomeTipoDocumento = nomeTipoDocumento;
	}

	@Override
	public <T> List<T> executarQuery() throws IOException {
		// Term filters for QueryFilterMultiTerm, which only the entry-id and ip branches send.
		Map<String, String> parametros = new HashMap<>();

		// Cláusula de filtro padrão
		if (sistemaSelecionado != null && sistemaSelecionado > 0) {
			parametros.put("id_sistema", Integer.toString(sistemaSelecionado));
		}

		// Branch order matters because an earlier match hides every later filter. For example,
		// with registradoHaMinutos 5 and an ip set, only the minutes query runs.
		if (nomeFieldData != null && !nomeFieldData.isEmpty() && registradoHaMinutos > 0) {
			return new QueryLogRegistroEntradaRegistradoHaMinutos(urlConexaoElasticsearch, nomeIndice, classe,
					sistemaSelecionado, registradoHaMinutos, nomeFieldData, getFrom(), getSize(), nomeTipoDocumento)
							.executarQuery();
		} else if (nomeFieldData != null && !nomeFieldData.isEmpty() && comAtividadeHaMinutos > 0) {
			// First step: log_operacao hits come back as raw maps (Map.class), and they are paged
			// with getFrom() and getSize().
			List<Map<Object, Object>> logsOperacaoDTO = new QueryLogOperacaoAtividadeDesdeMinutos(
					urlConexaoElasticsearch, "indice_log_operacao-*", Map.class, sistemaSelecionado,
					comAtividadeHaMinutos, nomeFieldData, getFrom(), getSize(), "log_operacao").executarQuery();

			int qtdRegistrosIdentificados = logsOperacaoDTO.size();

			if (qtdRegistrosIdentificados > 0) {
				// The array is sized to the number of hits, and i advances only when an id is
				// actually parsed.
				int[] idsRegistroEntrada = new int[qtdRegistrosIdentificados];
				int i = 0;

				for (Iterator<Map<Object, Object>> iterator = logsOperacaoDTO.iterator(); iterator.hasNext();) {
					Map<Object, Object> map = iterator.next();
					if (map.get("id_registro_entrada") != null) {
						// The value is cast to String, so any other type throws
						// ClassCastException. Integer.parseInt throws NumberFormatException on
						// non-numeric text.
						String idRegistroEntradaComoString = (String) map.get("id_registro_entrada");
						if (idRegistroEntradaComoString != null && !idRegistroEntradaComoString.isEmpty()) {
							idsRegistroEntrada[i++] = Integer.parseInt(idRegistroEntradaComoString);
						}
					} else {
						iterator.remove();
					}
				}

				// Paging by getFrom() was already applied in the first step, so this lookup starts
				// at offset 0 with the same page size.
				return new QueryFilterTerms(urlConexaoElasticsearch, nomeIndice, classe,
						"id_registro_entrada", idsRegistroEntrada, 0, getSize(), nomeTipoDocumento)
								.executarQuery();
			}

			return Collections.emptyList();
		} else if (idRegistroEntrada != null && !idRegistroEntrada.isEmpty()
				&& Integer.valueOf(idRegistroEntrada) > 0) {
			// Reached only when idRegistroEntrada parses to a positive number. Non-numeric text
			// makes Integer.valueOf throw NumberFormatException, and zero or a negative value
			// falls through to the ip check.
			parametros.put("id_registro_entrada", idRegistroEntrada);

			return new QueryFilterMultiTerm(urlConexaoElasticsearch, parametros, nomeIndice, getFrom(),
					getSize(), classe, nomeTipoDocumento).executarQuery();
		} else if (ip != null && !ip.isEmpty()) {
			// The ip is trimmed and matched as an exact term, together with id_sistema when a
			// system is selected.
			parametros.put("ip", ip.trim());

			return new QueryFilterMultiTerm(urlConexaoElasticsearch, parametros, nomeIndice, getFrom(),
					getSize(), classe, nomeTipoDocumento).executarQuery();
		} else if (parametrosRequest != null && !parametrosRequest.isEmpty()
				&& (nomeFieldData == null || dataInicial == null || dataFinal == null)) {
			parametros.put("parametros", parametrosRequest.toLowerCase().trim());

			// Taken when the date range is incomplete. The lower-cased, trimmed text is matched as
			// a wildcard on parametros in log_operacao, plus the id_sistema term.
			List<Map<Object, Object>> logsOperacaoDTO = new QueryFilterWildcardAndTerm(
					urlConexaoElasticsearch, "indice_log_operacao-*", Map.class, getFrom(), getSize(), "id_sistema",
					Objects.toString(sistemaSelecionado, null), "parametros", parametrosRequest.toLowerCase().trim(),
					"log_operacao").executarQuery();

			int qtdRegistrosIdentificados = logsOperacaoDTO.size();

			if (qtdRegistrosIdentificados > 0) {
				int[] idsRegistroEntrada = new int[qtdRegistrosIdentificados];
				int i = 0;

				for (Iterator<Map<Object, Object>> iterator = logsOperacaoDTO.iterator(); iterator.hasNext();) {
					Map<Object, Object> map = iterator.next();
					String idRegistroEntradaComoString = (String) map.get("id_registro_entrada");
					if (idRegistroEntradaComoString != null && !idRegistroEntradaComoString.isEmpty()) {
						idsRegistroEntrada[i++] = Integer.parseInt(idRegistroEntradaComoString);
					}
				}

				return new QueryFilterTerms(urlConexaoElasticsearch, nomeIndice, classe,
						"id_registro_entrada", idsRegistroEntrada, 0, getSize(), nomeTipoDocumento)
								.executarQuery();
			}

			return Collections.emptyList();
		} else if (url != null && !url.isEmpty() && (nomeFieldData == null || dataInicial == null || dataFinal == null)) {
			// Same two-step lookup as for parameters, but the wildcard runs on the url field,
			// again without a date range.
			List<Map<Object, Object>> logsOperacaoDTO = new QueryFilterWildcardAndTerm(
					urlConexaoElasticsearch, "indice_log_operacao-*", Map.class, getFrom(), getSize(), "id_sistema",
					Objects.toString(sistemaSelecionado, null), "url", url.toLowerCase().trim(), "log_operacao")
							.executarQuery();
			int qtdRegistrosIdentificados = logsOperacaoDTO.size();

			if (qtdRegistrosIdentificados > 0) {
				int[] idsRegistroEntrada = new int[qtdRegistrosIdentificados];
				int i = 0;

				for (Iterator<Map<Object, Object>> iterator = logsOperacaoDTO.iterator(); iterator.hasNext();) {
					Map<Object, Object> map = iterator.next();
					String idRegistroEntradaComoString = (String) map.get("id_registro_entrada");
					if (idRegistroEntradaComoString != null && !idRegistroEntradaComoString.isEmpty()) {
						idsRegistroEntrada[i++] = Integer.parseInt(idRegistroEntradaComoString);
					}
				}

				return new QueryFilterTerms(urlConexaoElasticsearch, nomeIndice, classe,
						"id_registro_entrada", idsRegistroEntrada, 0, getSize(), nomeTipoDocumento)
								.executarQuery();
			}

			return Collections.emptyList();
		} else if (parametrosRequest != null && !parametrosRequest.isEmpty() && nomeFieldData != null
				&& dataInicial != null && dataFinal != null) {
			// Each Date is converted to a day string in the JVM default time zone, so the time of
			// day is dropped before the range is sent.
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));

			// Like the parameters wildcard branch, with a range on nomeFieldData between the two
			// day strings added to the log_operacao search.
			List<Map<Object, Object>> logsOperacaoDTO = new QueryFilterWildcardAndTermAndRange(
					urlConexaoElasticsearch, "indice_log_operacao-*", Map.class, getFrom(), getSize(), "id_sistema",
					Objects.toString(sistemaSelecionado, null), "parametros", parametrosRequest.toLowerCase().trim(),
					nomeFieldData, dataInicialStr, dataFinalStr, "log_operacao").executarQuery();
			int qtdRegistrosIdentificados = logsOperacaoDTO.size();

			if (qtdRegistrosIdentificados > 0) {
				int[] idsRegistroEntrada = new int[qtdRegistrosIdentificados];
				int i = 0;

				for (Iterator<Map<Object, Object>> iterator = logsOperacaoDTO.iterator(); iterator.hasNext();) {
					Map<Object, Object> map = iterator.next();
					String idRegistroEntradaComoString = (String) map.get("id_registro_entrada");
					if (idRegistroEntradaComoString != null && !idRegistroEntradaComoString.isEmpty()) {
						idsRegistroEntrada[i++] = Integer.parseInt(idRegistroEntradaComoString);
					}
				}

				return new QueryFilterTerms(urlConexaoElasticsearch, nomeIndice, classe,
						"id_registro_entrada", idsRegistroEntrada, 0, getSize(), nomeTipoDocumento)
								.executarQuery();
			}

			return Collections.emptyList();
		} else if (url != null && !url.isEmpty() && nomeFieldData != null && dataInicial != null && dataFinal != null) {
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));

			// Url counterpart of the dated parameters search: the wildcard on url is combined with
			// the id_sistema term and the day range.
			List<Map<Object, Object>> logsOperacaoDTO = new QueryFilterWildcardAndTermAndRange(
					urlConexaoElasticsearch, "indice_log_operacao-*", Map.class, getFrom(), getSize(), "id_sistema",
					Objects.toString(sistemaSelecionado, null), "url", url.toLowerCase().trim(), nomeFieldData, dataInicialStr,
					dataFinalStr, "log_operacao").executarQuery();
			int qtdRegistrosIdentificados = logsOperacaoDTO.size();

			if (qtdRegistrosIdentificados > 0) {
				int[] idsRegistroEntrada = new int[qtdRegistrosIdentificados];
				int i = 0;

				for (Iterator<Map<Object, Object>> iterator = logsOperacaoDTO.iterator(); iterator.hasNext();) {
					Map<Object, Object> map = iterator.next();
					String idRegistroEntradaComoString = (String) map.get("id_registro_entrada");
					if (idRegistroEntradaComoString != null && !idRegistroEntradaComoString.isEmpty()) {
						idsRegistroEntrada[i++] = Integer.parseInt(idRegistroEntradaComoString);
					}
				}

				return new QueryFilterTerms(urlConexaoElasticsearch, nomeIndice, classe,
						"id_registro_entrada", idsRegistroEntrada, 0, getSize(), nomeTipoDocumento)
								.executarQuery();
			}

			return Collections.emptyList();
		} else if ((parametrosRequest != null && !parametrosRequest.isEmpty())
				|| (url != null && !url.isEmpty())
				|| (nomeFieldData == null || dataInicial == null || dataFinal == null)) {
			// By this point parametrosRequest and url are both empty, because the earlier branches
			// cover them with and without a full date range. So this branch returns an empty list
			// exactly when nomeFieldData, dataInicial or dataFinal is null.
			return new ArrayList<>();
		} else {
			// Reached only when no text filter is set and all three date parts are present. It
			// lists this index by system term and by the day range on nomeFieldData.
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));

			return new QueryFilterTermAndRange(urlConexaoElasticsearch, nomeIndice, classe, getFrom(),
					getSize(), "id_sistema", Objects.toString(sistemaSelecionado, null), nomeFieldData, dataInicialStr,
					dataFinalStr, nomeTipoDocumento).executarQuery();
		}
	}
}
