package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.BpDTO;

import java.util.List;

/**
 * Blood pressure records (table Bp).
 */
public interface BpIfc {
	/**
	 * Same queries as BodyIfc. Only the daily average differs: systolic and diastolic come back in
	 * one array.
	 */
	List<BpDTO> findAll();

	List<BpDTO> findAllByTime();

	List<BpDTO> findAllByNowDay(String date);

	List<BpDTO> findAllSyncTime(String timestamp);

	List<BpDTO> searchAllByPage(int pageSize, int pageID);

	/** Averages of the day: [0][0] systolic, [0][1] diastolic, 0 if none. */
	float[][] findAllByOneDay(String oneDayStr);

	void deleteById(String id);

	void insert(BpDTO dto);

	void insert(List<BpDTO> list);

	void deleteTable();
}
