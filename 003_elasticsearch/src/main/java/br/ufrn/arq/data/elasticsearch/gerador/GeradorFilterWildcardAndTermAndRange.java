/*
 * Builds an Elasticsearch search body as JSON text, paginated by from and size, whose bool filter
 * array holds a wildcard clause, an optional term clause and a date range clause. The constructor
 * only stores the values. gerarQuery escapes each value with escaparJson, joins the clauses with
 * commas into one buffer, and places that buffer in the bool filter template.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

public class GeradorFilterWildcardAndTermAndRange implements GeradorQueryElasticsearch {
	
	private int from;
	private int size;
	
	private String nomeFieldTerm;
	private String valorFieldTerm;
	
	private String nomeFieldWildcard;
	private String valorFieldWildcard;
	
	private String nomeFieldData;
	private String dataInicialStr;
	private String dataFinalStr;
	
	public GeradorFilterWildcardAndTermAndRange(
			int from, int size, 
			String nomeFieldTerm, String valorFieldTerm, 
			String nomeFieldWildcard, String valorFieldWildcard,
			String nomeFieldData, String dataInicialStr, String dataFinalStr
			) { 
		this.from = from; 
		this.size = size;
		this.nomeFieldTerm = nomeFieldTerm; 
		this.valorFieldTerm = valorFieldTerm; 
		this.nomeFieldWildcard = nomeFieldWildcard;
		this.valorFieldWildcard = valorFieldWildcard;
		this.nomeFieldData = nomeFieldData;
		this.dataInicialStr = dataInicialStr;
		this.dataFinalStr = dataFinalStr;
	}
	
	
	private String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	/**
	 * Stars are added on both sides of the value, so "abc" becomes "*abc*" and matches any text
	 * that contains it.
	 */
	private String templateWildcardTermPartQueryUnico = "\n\t\t\t\t\t{\"wildcard\": { \"%s\" : \"*%s*\" }}";
	private final String TEMPLATE_TERM = "{\"term\": {\"%s\": \"%s\"}}\n";
	/**
	 * Because the pagination template is concatenated in first, this template takes three
	 * arguments in order: from, size, then the joined filter clauses.
	 */
	private String templateQueryBoolFilter = "{"
			+ templatePaginationFromSizeTemplate
			+ "\n\t\"query\" : {"
			+ "\n\t\t\"bool\" : {"
			+ "\n\t\t\t\"filter\" :"
			+ "\n\t\t\t["
			+ "%s"
			+ "\n\t\t\t]"
			+ "\n\t\t}"
			+ "\n\t}"
			+ "\n}";
	
	
	/**
	 * The template declares the yyyy-MM-dd format, so the start and end strings must be in that
	 * form.
	 */
	private String templateRangeTermPartQueryUnico = "\n\t\t\t\t\t{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"yyyy-MM-dd\"}}}";
	
	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();
		criteriosConsulta.append(String.format(templateWildcardTermPartQueryUnico, escaparJson(nomeFieldWildcard), escaparJson(valorFieldWildcard)));
		criteriosConsulta.append(",");
		
		// Only valorFieldTerm is checked for null, so a null value skips the whole term clause.
		if (this.valorFieldTerm != null) {
			criteriosConsulta.append(String.format(TEMPLATE_TERM, escaparJson(this.nomeFieldTerm), escaparJson(this.valorFieldTerm)));
			criteriosConsulta.append(",");
		}
		
		// The range clause always comes last, so the comma left after the wildcard or term clause
		// is always followed by another clause.
		criteriosConsulta.append(	
				//Deve adicionar um range.
				String.format(templateRangeTermPartQueryUnico, 
						escaparJson(this.nomeFieldData), escaparJson(this.dataInicialStr), escaparJson(this.dataFinalStr)) 
				);
		
		return String.format(templateQueryBoolFilter, from, size, criteriosConsulta);
		
	}
	
}
