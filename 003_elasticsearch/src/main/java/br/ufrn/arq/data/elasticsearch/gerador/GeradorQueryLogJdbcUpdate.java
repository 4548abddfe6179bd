/*
 * Builds an Elasticsearch search body for logged JDBC statements, adding one bool filter clause
 * for each criterion given: wildcards on the SQL text and its parameters, a day-level date range,
 * and exact terms on the system and entry ids. Clauses are appended in turn, each ending in a
 * comma, and the last comma is then dropped. The result is formatted with paging and an ascending
 * sort on data_hora_operacao, and with no criteria the filter array is empty.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GeradorQueryLogJdbcUpdate implements GeradorQueryElasticsearch {

	private final String TEMPLATE_QUERY_FILTER = "{" +
            "\"from\": %d, \"size\" : %d,\n" +
            "\"query\" : {\n" +
            "\"bool\" : {\n" +
            "\"filter\" :\n" +
            "[\n" +
            "%s]\n" +
            "}\n" +
            "},%s \n" +
            "}";
	
	/**
	 * Each clause template ends with a comma and a newline, so clauses can be appended in any
	 * combination before the final comma is stripped.
	 */
	private final String TEMPLATE_FILTER_WILDCARD = "{\"wildcard\": { \"%s\" : \"*%s*\" }},\n";
	private final String TEMPLATE_FILTER_RANGE = "{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"%s\"}}},\n";
	private final String TEMPLATE_TERM = "{\"term\": {\"%s\": \"%s\"}},\n";
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	
	
	private int idSistema;
	private String sql;
	private String parametrosSql;
	private long idRegistroEntrada;
	private Date dataInicial;
	private Date dataFinal;
	private int from;
	private int size;
	
	
	public GeradorQueryLogJdbcUpdate(int idSistema, String sql, String parametrosSql, long idRegistroEntrada,
			Date dataInicial, Date dataFinal, int from, int size) {
		super();
		this.idSistema = idSistema;
		this.sql = sql;
		this.parametrosSql = parametrosSql;
		this.idRegistroEntrada = idRegistroEntrada;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.from = from;
		this.size = size;
	}

	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();
		
		if(sql != null && ! sql.isEmpty()){
			// The SQL text is lowercased and trimmed before escaping, so " SELECT X " becomes the
			// pattern *select x* on sql.raw.
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_WILDCARD, "sql.raw", escaparJson(sql.toLowerCase().trim())));
		}
		
		// The range is added only when both dates are set, and either one alone is ignored. Dates
		// are printed as yyyy-MM-dd in the JVM default time zone, and the same pattern is sent as
		// the range format.
		if(dataInicial != null && dataFinal != null){
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");		
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_RANGE, "data_hora_operacao", dataInicialStr, dataFinalStr,"yyyy-MM-dd" ));
		}
		
		// Ids of zero or below add no term.
		if(idSistema > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_sistema", Integer.toString(idSistema)));
		}		
		
		if(idRegistroEntrada > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_registro_entrada", Long.toString(idRegistroEntrada)));
		}
		
		if(parametrosSql != null && ! parametrosSql.isEmpty()){
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_WILDCARD, "paramSQL", escaparJson(parametrosSql.toLowerCase().trim())));
		}
					
		// Replaces only the comma of the trailing comma-newline and keeps the newline, so "...}},"
		// followed by a newline becomes "...}}" with the newline. An empty builder is left
		// unchanged.
		if(criteriosConsulta.toString().endsWith(",\n")){
			criteriosConsulta.replace(criteriosConsulta.length()-2, criteriosConsulta.length()-1, "");
		}
		
		return String.format(TEMPLATE_QUERY_FILTER, from, size, criteriosConsulta.toString(), String.format(TEMPLATE_SORT, "data_hora_operacao", "asc"));
	}
}
