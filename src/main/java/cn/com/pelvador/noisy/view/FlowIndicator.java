/*
 * Indicator bound to a ViewFlow that follows its scroll offsets and is told of view switches.
 */
package cn.com.pelvador.noisy.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
