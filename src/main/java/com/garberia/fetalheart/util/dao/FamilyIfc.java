package com.garberia.fetalheart.util.dao;

import com.garberia.fetalheart.util.entity.FamilyDTO;

import java.util.List;

/**
 * The family member of the logged-in account (table Family).
 */
public interface FamilyIfc {
	List<FamilyDTO> findAll();

	/** The row of that member and family, null if none. */
	FamilyDTO CheckFamily(int memberId, int familyId);

	/**
	 * UserEditActivity calls this only in add mode, after SetFamily has returned the family id.
	 */
	void insert(FamilyDTO dto);

	/** Updates the row with the DTO's local _id. */
	void updateByID(FamilyDTO dto);

	/** Updates avatar, name and due_time of the rows with the DTO's family id. */
	void updateByFamilyID(FamilyDTO dto);

	void deleteTable();
}
