/*
 * Builds an Elasticsearch search body as JSON text, paginated by from and size, whose bool filter
 * holds exactly one wildcard clause and one date range clause. Unlike the term variant, every
 * clause is fixed, so the whole body is one template filled by a single String.format call with
 * escaped values.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

public class GeradorFilterWildcardTermRange implements GeradorQueryElasticsearch {

	String templateWildcardTermPartQueryUnico = "\n\t\t\t\t\t{\"wildcard\": { \"%s\" : \"*%s*\" }}";
	String templateRangeTermPartQueryUnico ="\n\t\t\t\t\t{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"yyyy-MM-dd\"}}}";
	String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	/**
	 * The placeholders run from, size, wildcard field, wildcard value, range field, start date,
	 * end date, and gerarQuery passes its arguments in that same order.
	 */
	String templateQueryBoolFilter = "{" 
			+ templatePaginationFromSizeTemplate
			+ "\n\t\"query\" : {"
			+ "\n\t\t\"bool\" : {"
			+ "\n\t\t\t\"filter\" :"
			+ "\n\t\t\t["
			+ templateWildcardTermPartQueryUnico
			+ "," + templateRangeTermPartQueryUnico
			+ "\n\t\t\t]"
			+ "\n\t\t}\n\t}\n}";
	
	private int from;
	private int size;
	private String field;
	private String valor;

	private String fieldData;
	private String dataInicial;
	private String dataFinal;
	
	public GeradorFilterWildcardTermRange(int from, int size, String field, 
			String valor, String fieldData, String dataInicial, String dataFinal) {
		this.from = from;
		this.size = size;
		this.field = field;
		this.valor = valor;
		
		this.fieldData = fieldData;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	@Override
	public String gerarQuery() {
		// The wildcard value is wrapped in stars by the template, so "abc" searches for "*abc*".
		return String.format(templateQueryBoolFilter, this.from, this.size, 
				escaparJson(this.field), escaparJson(this.valor), 
				escaparJson(this.fieldData), escaparJson(this.dataInicial), escaparJson(this.dataFinal));
	}
}
