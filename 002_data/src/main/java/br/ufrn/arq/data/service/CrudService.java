package br.ufrn.arq.data.service;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Persistable;
import org.springframework.data.domain.Sort;

/**
 * Basic CRUD interface to be implemented by service beans
 *
 * @param <T> persistable entity 
 * @param <PK> primary key type
 */
public interface CrudService<T extends Persistable<PK>, PK extends Serializable> {
	public T findOne(PK id);
	public T getOne(PK id);
	public boolean exists(PK id);
	
	public long count();
	
	public Iterable<T> findAll();
	public List<T> findAll(Iterable<PK> ids);
	public Page<T> findAll(Pageable pageable);
	public List<T> findAll(Sort sorting);
	
	public T save(T t);
	public Iterable<T> save(Iterable<T> t);
	
	public void delete(PK id);
	public void delete(T t);
	public void delete(Iterable<T> t);
	
	public void deleteAll();
}
