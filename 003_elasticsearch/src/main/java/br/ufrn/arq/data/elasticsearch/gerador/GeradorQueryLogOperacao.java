/*
 * Builds an Elasticsearch search body for operation log entries, turning each supplied criterion
 * into one bool filter clause: wildcards on the URL and exception name, a day-level date range,
 * and exact terms on the system, entry and public access ids. Clauses are appended with trailing
 * commas and the final comma is dropped. The result is formatted with from and size paging and an
 * ascending sort on data_hora_operacao.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GeradorQueryLogOperacao implements GeradorQueryElasticsearch {

	private final String TEMPLATE_QUERY_LOG_OPERACAO = "{" +
            "\"from\": %d, \"size\" : %d,\n" +
            "\"query\" : {\n" +
            "\"bool\" : {\n" +
            "\"filter\" :\n" +
            "[\n" +
            "%s]\n" +
            "}\n" +
            "}, %s\n" +
            "}";
	
	private final String TEMPLATE_FILTER_WILDCARD = "{\"wildcard\": { \"%s\" : \"*%s*\" }},\n";
	private final String TEMPLATE_FILTER_RANGE = "{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"%s\"}}},\n";
	private final String TEMPLATE_TERM = "{\"term\": {\"%s\": \"%s\"}},\n";
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	
	
	
	private int from;
	private int size;
	private String url;
	private Date dataInicial;
	private Date dataFinal;
	private int idSistema;
	private long idRegistroEntrada;
	private long idAcessoPublico;
	private String stacktrace;
	
	
	public GeradorQueryLogOperacao(int from, int size, String url, Date dataInicial, Date dataFinal,
			int idSistema, long idRegistroEntrada, long idAcessoPublico, String stacktrace) {
		super();
		this.from = from;
		this.size = size;
		this.url = url;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.idSistema = idSistema;
		this.idRegistroEntrada = idRegistroEntrada;
		this.idAcessoPublico = idAcessoPublico;
		this.stacktrace = stacktrace;
	}

	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();
		
		if(url != null && ! url.isEmpty()){
			// The URL is lowercased and trimmed before escaping, while the exception name further
			// down is only trimmed, so its case is kept.
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_WILDCARD, "url", escaparJson(url.toLowerCase().trim())));
		}
		
		// Both dates are required. They are printed as yyyy-MM-dd in the JVM default time zone,
		// and that pattern is passed as the range format.
		if(dataInicial != null && dataFinal != null){
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");		
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_RANGE, "data_hora_operacao", dataInicialStr, dataFinalStr,"yyyy-MM-dd" ));
		}
		
		// The system term is added only when both the entry id and the public access id are zero,
		// so either specific id takes the place of the wider system filter.
		if(idSistema > 0 && idRegistroEntrada == 0 && idAcessoPublico == 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_sistema", Integer.toString(idSistema)));
		}		
		
		if(idRegistroEntrada > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_registro_entrada", Long.toString(idRegistroEntrada)));
		}
		
		if(idAcessoPublico > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_registro_acesso_publico", Long.toString(idAcessoPublico)));
		}
		
		if(stacktrace != null && ! stacktrace.isEmpty()){
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_WILDCARD, "nome_excecao", escaparJson(stacktrace.trim())));
		}
		
		
		// Removes just the comma of the last clause so the filter array has no trailing comma.
		// With no criteria, the array stays empty.
		if(criteriosConsulta.toString().endsWith(",\n")){
			criteriosConsulta.replace(criteriosConsulta.length()-2, criteriosConsulta.length()-1, "");
		}
		
		return String.format(TEMPLATE_QUERY_LOG_OPERACAO, from, size, criteriosConsulta.toString(), String.format(TEMPLATE_SORT, "data_hora_operacao", "asc"));
	}

}
