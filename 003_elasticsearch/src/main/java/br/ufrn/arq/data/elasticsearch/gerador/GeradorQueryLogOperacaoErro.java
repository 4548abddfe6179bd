/*
 * Builds an Elasticsearch search body as a string by filling format templates. gerarQuery collects
 * filter clauses in a StringBuilder, places them inside the bool filter array, and adds from, size
 * and the sort clause. The exists clause is always appended last and is the only template without
 * a trailing comma, which keeps the JSON array valid whether or not the optional clauses come
 * before it.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Query das operações que registraram uma exceção (possuem o campo nome_excecao), filtradas
 * por id_sistema (quando maior que zero) e pelo período de data_hora_operacao (quando as duas
 * datas são informadas), ordenadas por data_hora_operacao.
 */
public class GeradorQueryLogOperacaoErro implements GeradorQueryElasticsearch {

	private final String TEMPLATE_QUERY_LOG_OPERACAO_ERRO = "{" +
            "\"from\": %d, \"size\" : %d,\n" +
            "\"query\" : {\n" +
            "\"bool\" : {\n" +
            "\"filter\" :\n" +
            "[\n" +
            "%s]\n" +
            "}\n" +
            "}, %s\n" +
            "}";

	/**
	 * Range and term clauses end in a comma and newline because the exists clause always follows
	 * them here.
	 */
	private final String TEMPLATE_FILTER_RANGE = "{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"%s\"}}},\n";
	private final String TEMPLATE_TERM = "{\"term\": {\"%s\": \"%s\"}},\n";
	private final String TEMPLATE_FILTER_EXISTS = "{\"exists\": {\"field\": \"%s\"}}\n";
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";

	private int idSistema;
	private Date dataInicial;
	private Date dataFinal;
	private int from;
	private int size;

	public GeradorQueryLogOperacaoErro(int idSistema, Date dataInicial, Date dataFinal, int from, int size) {
		this.idSistema = idSistema;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.from = from;
		this.size = size;
	}

	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();

		if(dataInicial != null && dataFinal != null){
			// Both dates are cut to whole days in the JVM default time zone, and both bounds are
			// inclusive; the same pattern is sent as the range format so Elasticsearch parses them
			// the same way.
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_RANGE, "data_hora_operacao", dataInicialStr, dataFinalStr, "yyyy-MM-dd"));
		}

		if(idSistema > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_sistema", Integer.toString(idSistema)));
		}

		criteriosConsulta.append(String.format(TEMPLATE_FILTER_EXISTS, "nome_excecao"));

		// from and size are inserted as given, so from 20 with size 10 returns hits 21 to 30 in
		// ascending time.
		return String.format(TEMPLATE_QUERY_LOG_OPERACAO_ERRO, from, size, criteriosConsulta.toString(), String.format(TEMPLATE_SORT, "data_hora_operacao", "asc"));
	}

}
