/*
 * Empty configuration class with no fields, methods or behaviour.
 */
package br.ufrn.arq.data.elasticsearch;

public class DataElasticsearchConfig {
	
}
