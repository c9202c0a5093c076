/*
 * Gives DayRecordView record_date labels and one temperature per day, with min 34 and range 5
 * degrees.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;

import com.garberia.fetalheart.util.entity.TempDTO;

import java.util.List;

/** 7-day temperature chart over 34-39 degrees C. */
public class BodyRecordView extends DayRecordView<TempDTO> {

	public BodyRecordView(Context context, List<TempDTO> list) {
		super(context, list, 34, 5);
	}

	@Override
	protected String label(TempDTO dto) {
		return dto.getRecord_date();
	}

	@Override
	protected float[] values(TempDTO dto) {
		return new float[] { dto.getTemp() };
	}
}
