/*
 * Gives DayRecordView record_date labels and two values per day, systolic then diastolic, with min
 * 40 and range 120 mmHg.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;

import com.garberia.fetalheart.util.entity.BpDTO;

import java.util.List;

/** 7-day blood-pressure chart: systolic and diastolic curves over 40-160 mmHg. */
public class BloodRecordView extends DayRecordView<BpDTO> {

	public BloodRecordView(Context context, List<BpDTO> list) {
		super(context, list, 40, 120);
	}

	@Override
	protected String label(BpDTO dto) {
		return dto.getRecord_date();
	}

	@Override
	protected float[] values(BpDTO dto) {
		return new float[] { dto.getSbp(), dto.getDbp() };
	}
}
