package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.WeeklyDTO;

import java.util.List;

/**
 * Cached pregnancy week info (table Weekly).
 */
public interface WeeklyIfc {
	/**
	 * Weekly rows have no deletion flag.
	 */
	List<WeeklyDTO> findAll();

	/** The row of that day, null if none. */
	WeeklyDTO findAllByDate(String date);

	void insert(WeeklyDTO dto);

	void deleteTable();
}
