/*
 * Produces the JSON body of an Elasticsearch search by filling one String.format template with the
 * constructor's values. Nothing changes after construction, so each call returns the same text.
 * Every text value passes through escaparJson first, while from and size go in as integers.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

/**
 * Query com um filtro term (quando o valor do term é informado) e um filtro range de datas
 * (formato yyyy-MM-dd), ordenada pelo campo de data.
 */
public class GeradorQueryFilterTermAndRange implements GeradorQueryElasticsearch {

	private int from;
	private int size;

	private String nomeFieldTerm;
	private String valorFieldTerm;

	private String nomeFieldData;
	private String dataInicialStr;
	private String dataFinalStr;

	public GeradorQueryFilterTermAndRange(
			int from, int size,
			String nomeFieldTerm, String valorFieldTerm,
			String nomeFieldData, String dataInicialStr, String dataFinalStr
			) {
		this.from = from;
		this.size = size;
		this.nomeFieldTerm = nomeFieldTerm;
		this.valorFieldTerm = valorFieldTerm;
		this.nomeFieldData = nomeFieldData;
		this.dataInicialStr = dataInicialStr;
		this.dataFinalStr = dataFinalStr;
	}

	private String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	private final String TEMPLATE_TERM = "\n\t\t\t\t\t{\"term\": {\"%s\": \"%s\"}}";
	private String templateRangeTermPartQueryUnico = "\n\t\t\t\t\t{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"yyyy-MM-dd\"}}}";
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	/**
	 * Field initializers run in declaration order, so the template pieces used here must stay
	 * above this field, or it would be built with "null" in their place.
	 */
	private String templateQueryBoolFilter = "{"
			+ templatePaginationFromSizeTemplate
			+ "\n\t\"query\" : {"
			+ "\n\t\t\"bool\" : {"
			+ "\n\t\t\t\"filter\" :"
			+ "\n\t\t\t["
			+ "%s" + templateRangeTermPartQueryUnico
			+ "\n\t\t\t]"
			+ "\n\t\t}"
			+ "\n\t}, %s"
			+ "\n}";

	@Override
	public String gerarQuery() {
		// Takes seven arguments in template order: from, size, the term part, three range values
		// and the sort. The term part ends with a comma so the range can follow it. Only a null
		// value drops the term; an empty string still adds one.
		return String.format(templateQueryBoolFilter, from, size, this.valorFieldTerm == null ? ""
				: String.format(TEMPLATE_TERM + ",", escaparJson(this.nomeFieldTerm), escaparJson(this.valorFieldTerm)),
				escaparJson(this.nomeFieldData), escaparJson(this.dataInicialStr), escaparJson(this.dataFinalStr),
				String.format(TEMPLATE_SORT, escaparJson(this.nomeFieldData), "asc"));
	}

}
