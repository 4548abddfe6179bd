/*
 * Builds an Elasticsearch query whose bool filter holds an optional date range on nomeFieldData
 * and an optional terms clause on id_sistema. It adds a date_histogram aggregation named
 * resultado_aggs over the same field. Each clause template ends in ",\n", so clauses are appended
 * one after another and the final comma is trimmed before the buffer is placed in the outer
 * template. The dates arrive as Date objects and are rendered with Joda-Time using
 * formatDateRange, the same pattern sent to Elasticsearch as the range's format.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GeradorQueryFilterRangeAggregation implements GeradorQueryElasticsearch {

	/**
	 * The placeholders are from, size, filter clauses, histogram field, histogram format and
	 * interval, which is six in all.
	 */
	private final String TEMPLATE_QUERY_FILTER_RANGE_AGGREGATION =
			"{"
			+ "\"from\": %d, \"size\" : %d,\n"
			+ "\"query\" : {\n"
			+ "\"bool\" : {\n"
			+ "\"filter\" :\n"
			+ "[\n"
			+ "%s"
			+ "]\n"
			+ "}\n"
			+ "},\n"
			+ "\"aggs\" : {\n"
			+ "\"resultado_aggs\" : \n"
			+ "{\"date_histogram\" : {\n"
			+ "\"field\" : \"%s\",\n"
			+ "\"format\" : \"%s\",\n"
			+ "\"interval\" : \"%s\"\n"
			+ "}\n"
			+ "}\n"
			+ "}\n"
			+ "}\n";
	
	private final String TEMPLATE_FILTER_RANGE = "{\"range\" : {\"%s\" : {\"gte\": \"%s\",\"lte\": \"%s\",\"format\": \"%s\"}}},\n";
	private final String TEMPLATE_MULTI_TERM = "{\"terms\": {\"%s\": %s}},\n";
	
	private int[] idSistemas;
	private String nomeFieldData;
	private String formatDateRange;
	private String formatDateAggregation;
	private String interval;
	
	private Date dataInicial; 
	private Date dataFinal;
	
	private int from;
	private int size;
	
	public GeradorQueryFilterRangeAggregation(int[] idSistemas,String nomeFieldData,
			String formatDateRange, String formatDateAggregation, String interval,
			Date dataInicial, Date dataFinal,
			int from, int size) {
		this.idSistemas = idSistemas;
		this.nomeFieldData = nomeFieldData;
		this.formatDateRange = formatDateRange;
		this.formatDateAggregation = formatDateAggregation;
		this.interval = interval;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.from = from;
		this.size = size;
	}
	
	/**
	 * Gerar filter-range.
	 * Consultar uma agregação a partir de um filter, passando dois parâmetros de data.
	 * Exemplo: 
	 * 					"bool" : {
	 * 						"filter" :
	 *						[
	 *							{"range" : {"data_hora_operacao" : {"gte": "2017-02-01 00:00","lte": "2017-03-01 00:00","format": "yyyy-MM-dd HH:mm"}}},
	 *							{"terms": {"id_sistema": [216,224,234]}}
	 *						]
	 *					}
	 */
	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();
		String offsetFuso = "-03:00";
		// The range is added only when both dates are set; if either is null, no date filter is
		// sent.
		if(dataInicial != null && dataFinal != null){
			DateTimeFormatter dtf = DateTimeFormat.forPattern(this.formatDateRange);
			// new DateTime(Date) uses the JVM's default time zone, so the printed text depends on
			// that zone.
			String dataInicialStr = dtf.print(new DateTime(dataInicial));
			String dataFinalStr = dtf.print(new DateTime(dataFinal));
			criteriosConsulta.append( String.format(TEMPLATE_FILTER_RANGE, escaparJson(this.nomeFieldData), 
					escaparJson(dataInicialStr), escaparJson(dataFinalStr), escaparJson(this.formatDateRange)) 
				);
		}
		
		// The terms clause is emitted only for a non-empty array; the ids are written as bare JSON
		// numbers.
		if(idSistemas != null && idSistemas.length > 0){
			
			StringBuilder arrayMultiTermStr = new StringBuilder("[");
			
			// A comma goes between elements, so {216,224,234} becomes "[216,224,234]" and {216}
			// becomes "[216]".
			for (int i = 0; i < idSistemas.length; i++) {
				arrayMultiTermStr.append(idSistemas[i]);
				if(i < idSistemas.length -1 && idSistemas.length > 1)
					arrayMultiTermStr.append(",");
			}
			
			arrayMultiTermStr.append("]");
			
			criteriosConsulta.append( String.format(
					TEMPLATE_MULTI_TERM, "id_sistema", arrayMultiTermStr) 
				);
		}
		// Only the comma is deleted and the newline stays, so "...}},\n" becomes "...}}\n". If
		// neither clause was added, the buffer is empty and the filter array stays empty.
		if(criteriosConsulta.toString().endsWith(",\n")){
			criteriosConsulta.replace(criteriosConsulta.length() -2, criteriosConsulta.length() -1, "");
		}
		return String.format(TEMPLATE_QUERY_FILTER_RANGE_AGGREGATION, 
				this.from, this.size,
				criteriosConsulta.toString(), 
				escaparJson(this.nomeFieldData), escaparJson(this.formatDateAggregation), escaparJson(this.interval),
				offsetFuso
				);
	}
}
