package br.ufrn.arq.data.dominio;

/**
 * 
 * Persistent entites which implements this interface have the version
 * attribute.
 *
 * @param <V> version type
 */
public interface VersionedPersistable<V extends Comparable<V>> {
	public V getVersion();
}
