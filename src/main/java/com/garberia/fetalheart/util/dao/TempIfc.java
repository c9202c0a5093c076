package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.TempDTO;

import java.util.List;

/**
 * Body temperature records (table Temp).
 */
public interface TempIfc {
	List<TempDTO> findAll();

	List<TempDTO> findAllByTime();

	List<TempDTO> findAllByNowDay(String date);

	List<TempDTO> findAllSyncTime(String timestamp);

	/**
	 * pageSize comes first and pageID second, the reverse of their use in the offset.
	 */
	List<TempDTO> searchAllByPage(int pageSize, int pageID);

	/** Average of the day, 0 if none. */
	float findAllByOneDay(String oneDayStr);

	void deleteById(String id);

	void insert(TempDTO dto);

	void insert(List<TempDTO> list);

	void deleteTable();
}
