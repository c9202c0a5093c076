/*
 * Declares the operations on fetal heart readings: full and time-ordered lists, the readings of
 * one session, rows changed since a timestamp, soft deletion with a mark, single and bulk insert,
 * table wipe and an integer session average.
 */
package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;

import java.util.List;

/**
 * Readings of the fetal heart sessions (table Fetal_heart_detail).
 */
public interface HeartDetailIfc {
	List<FetalHeartDetailDTO> findAll();

	List<FetalHeartDetailDTO> findAllByTime();

	List<FetalHeartDetailDTO> findByHeartId(String fetal_heart_id);

	List<FetalHeartDetailDTO> findAllSyncTime(String timestamp);

	void deleteById(String fetal_heart_id, int mark);

	void insert(FetalHeartDetailDTO dto);

	void insert(List<FetalHeartDetailDTO> list);

	void deleteTable();

	int findAvgById(String fetal_heart_id);
}
