/*
 * Runs a search over nomeFieldData between dataInicial and dataFinal, with the idSistemas array,
 * two date formats and an interval. The constructor only stores these values. executarQuery passes
 * them unchanged, with paging, to a GeradorQueryFilterRangeAggregation, hands that to the
 * inherited queryElasticsearch and returns its list.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterRangeAggregation;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class QueryFilterRangeAggregation extends QueryElasticsearchTemplateBase {
	
	private int[] idSistemas;
	private String nomeFieldData;
	private String formatDateRange;
	private String formatDateAggregation;
	private String interval;
	/**
	 * Both bounds are kept as Date objects, unlike the String bounds of the other range queries,
	 * and reach the generator with both format strings.
	 */
	private Date dataInicial;
	private Date dataFinal;
	

	public QueryFilterRangeAggregation(String urlConexaoElasticsearch, String nomeIndice, Class classe, int[] idSistemas, String nomeFieldData, String formatDateRange, String formatDateAggregation,
			String interval, Date dataInicial, Date dataFinal, int from, int size, String nomeTipoDocumento) {
		// Unlike the sibling queries, this calls the base constructor overload that also takes the
		// "aggregations" string.
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, "aggregations", from, size); 
		this.idSistemas = idSistemas;
		this.nomeFieldData = nomeFieldData;
		this.formatDateRange = formatDateRange;
		this.formatDateAggregation = formatDateAggregation;
		this.interval = interval;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	@Override
	public <T>List<T> executarQuery() throws IOException {
		return this.queryElasticsearch(new GeradorQueryFilterRangeAggregation(idSistemas, nomeFieldData, formatDateRange, formatDateAggregation, 
				interval, dataInicial, dataFinal, getFrom(), getSize()));
	}
	
}
