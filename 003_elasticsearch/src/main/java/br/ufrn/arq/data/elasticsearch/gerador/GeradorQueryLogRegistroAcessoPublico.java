/*
 * Builds the Elasticsearch search body by formatting templates. gerarQuery appends each applicable
 * filter clause to a StringBuilder, strips the comma left by the last one, and places the result
 * in the bool filter array together with from, size and the ascending sort. Unlike the error-log
 * generator, no clause is mandatory here, so the list can end up empty.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Query do log de registros de acesso público: filtra por id_sistema (quando informado e maior
 * que zero), por id_registro_acesso_publico (quando maior que zero) e pelo período de
 * data_hora_operacao (quando as duas datas são informadas), ordenada por data_hora_operacao.
 */
public class GeradorQueryLogRegistroAcessoPublico implements GeradorQueryElasticsearch {

	private final String TEMPLATE_QUERY_FILTER = "{" +
            "\"from\": %d, \"size\" : %d,\n" +
            "\"query\" : {\n" +
            "\"bool\" : {\n" +
            "\"filter\" :\n" +
            "[\n" +
            "%s]\n" +
            "}\n" +
            "}, %s\n" +
            "}";

	private final String TEMPLATE_FILTER_RANGE = "{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"%s\"}}},\n";
	private final String TEMPLATE_TERM = "{\"term\": {\"%s\": \"%s\"}},\n";
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";

	/**
	 * Boxed so a caller may pass null to skip the system filter; idRegistroAcessoPublico is
	 * primitive and uses zero or less for the same purpose.
	 */
	private Integer idSistema;
	private int idRegistroAcessoPublico;
	private Date dataInicial;
	private Date dataFinal;
	private int from;
	private int size;

	public GeradorQueryLogRegistroAcessoPublico(Integer idSistema, int idRegistroAcessoPublico, Date dataInicial,
			Date dataFinal, int from, int size) {
		this.idSistema = idSistema;
		this.idRegistroAcessoPublico = idRegistroAcessoPublico;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.from = from;
		this.size = size;
	}

	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();

		if(dataInicial != null && dataFinal != null){
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));
			criteriosConsulta.append(String.format(TEMPLATE_FILTER_RANGE, "data_hora_operacao", dataInicialStr, dataFinalStr, "yyyy-MM-dd"));
		}

		if(idSistema != null && idSistema > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_sistema", Integer.toString(idSistema)));
		}

		if(idRegistroAcessoPublico > 0){
			criteriosConsulta.append(String.format(TEMPLATE_TERM, "id_registro_acesso_publico", Integer.toString(idRegistroAcessoPublico)));
		}

		// Every clause template ends in a comma and newline, so the last clause's comma must go:
		// replacing positions length-2 to length-1 removes only the comma and keeps the newline,
		// turning "}},\n" into "}}\n". With no clause the check fails and the filter array stays
		// empty, so the bool query matches every document.
		if(criteriosConsulta.toString().endsWith(",\n")){
			criteriosConsulta.replace(criteriosConsulta.length()-2, criteriosConsulta.length()-1, "");
		}

		return String.format(TEMPLATE_QUERY_FILTER, from, size, criteriosConsulta.toString(), String.format(TEMPLATE_SORT, "data_hora_operacao", "asc"));
	}

}
