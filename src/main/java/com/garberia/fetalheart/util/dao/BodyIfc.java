/*
 * Interface for reading, paging, averaging, inserting and deleting the stored weight records, by
 * day, by sync timestamp or all at once.
 */
package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.BodyDTO;

import java.util.List;

/**
 * Weight records (table body).
 */
public interface BodyIfc {
	List<BodyDTO> findAll();

	List<BodyDTO> findAllByTime();

	List<BodyDTO> findAllByNowDay(String date);

	List<BodyDTO> findAllSyncTime(String timestamp);

	List<BodyDTO> searchAllByPage(int pageSize, int pageID);

	/** Average of the day, 0 if none. */
	float findAllByOneDay(String oneDayStr);

	void deleteById(String id);

	void insert(BodyDTO dto);

	void insert(List<BodyDTO> list);

	void deleteTable();
}
