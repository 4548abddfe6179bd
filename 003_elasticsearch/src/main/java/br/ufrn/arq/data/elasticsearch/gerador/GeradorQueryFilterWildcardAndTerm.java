/*
 * Builds an Elasticsearch search body whose bool filter has a wildcard match on the raw subfield
 * of one field and, optionally, an exact term on another. The body pages with from and size and
 * sorts ascending on data_hora_operacao. Every value is passed through escaparJson before
 * formatting.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

public class GeradorQueryFilterWildcardAndTerm implements GeradorQueryElasticsearch {

	private int from;
	private int size;
	private String nomeFieldTerm;
	private String valorFieldTerm;
	private String field;
	private String valor;
	private String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	private String templateWildcardTermPartQueryUnico = "\n\t\t\t\t\t{\"wildcard\": { \"%s.raw\" : \"*%s*\" }}";
	private final String TEMPLATE_TERM = "{\"term\": {\"%s\": \"%s\"}}\n";
	
	/**
	 * Field initializers run in declaration order, so templatePaginationFromSizeTemplate must stay
	 * declared above this line, or the word null would be concatenated in its place.
	 */
	String templateQueryBoolFilter = "{"+templatePaginationFromSizeTemplate+"\n" +
			"	\"query\" : {\n" +
			"		\"bool\" : {\n" +
			"			\"filter\" :\n" +
			"			[%s\n" +
			"			]\n" +
			"		}\n" +
			"	}, %s\n"+
			"}";
	
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	
	public GeradorQueryFilterWildcardAndTerm(int from, int size, String nomeFieldTerm, String valorFieldTerm, String field,
			String valor) {
		super();
		this.from = from;
		this.size = size;
		this.nomeFieldTerm = nomeFieldTerm;
		this.valorFieldTerm = valorFieldTerm;
		this.field = field;
		this.valor = valor;
	}

	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();
		criteriosConsulta.append(String.format(this.templateWildcardTermPartQueryUnico, escaparJson(field), escaparJson(valor)));
		// The term clause is added only when its value is non-null. The comma joins it to the
		// wildcard clause, which has no comma of its own.
		if (valorFieldTerm != null) {
			criteriosConsulta.append(",");
			criteriosConsulta.append(String.format(TEMPLATE_TERM, escaparJson(this.nomeFieldTerm), escaparJson(valorFieldTerm) ));
		}
		return String.format(this.templateQueryBoolFilter, from, size, criteriosConsulta.toString(), String.format(TEMPLATE_SORT,"data_hora_operacao","asc"));
		
		
	}

}
