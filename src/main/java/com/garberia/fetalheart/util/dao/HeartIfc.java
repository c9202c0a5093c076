/*
 * Declares the operations on fetal heart sessions: lists in several orders, one session by id, a
 * day's sessions, rows changed since a timestamp, soft deletion with a mark, single and bulk
 * insert, table wipe, and updates of a finished session or of its remark alone.
 */
package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.FetalHeartDTO;

import java.util.List;

/**
 * Fetal heart sessions (table Fetal_heart).
 */
public interface HeartIfc {
	List<FetalHeartDTO> findAll();

	FetalHeartDTO findAll(String fetal_heart_id);

	List<FetalHeartDTO> findAllByTime();

	List<FetalHeartDTO> findAllByDate(String date, int num);

	List<FetalHeartDTO> findAllSyncTime(String timestamp);

	/** mark 1: deleted on the server; 2: deleted by the user. */
	void deleteById(String fetal_heart_id, int mark);

	void insert(FetalHeartDTO dto);

	void insert(List<FetalHeartDTO> list);

	void deleteTable();

	void updateHeart(String remark, String end_date, String audio_url, int hr, String fetal_heart_id);

	void updateHeartRemark(String remark, String fetal_heart_id);
}
