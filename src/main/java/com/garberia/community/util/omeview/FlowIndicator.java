/*
 * Indicator contract: attached to a ViewFlow, then told of view switches and scroll positions.
 */
package com.garberia.community.util.omeview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int currentX, int currentY, int oldX, int oldY);
}
