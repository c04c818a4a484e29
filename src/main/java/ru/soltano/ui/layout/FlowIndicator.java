/*
 * Contract for indicators tied to a ViewFlow, told about view switches and scroll offsets.
 */
package ru.soltano.ui.layout;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
