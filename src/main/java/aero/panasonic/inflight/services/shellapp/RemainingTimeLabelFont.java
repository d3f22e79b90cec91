/*
 * A font widget reporting base type WIDGET_FONT and type REMAINING_TIME_LABEL, with no state of
 * its own.
 */
package aero.panasonic.inflight.services.shellapp;

final class RemainingTimeLabelFont extends WidgetFont
{

	public RemainingTimeLabelFont()
	{
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType()
	{
		return Widget.WIDGET_BASE_TYPE.WIDGET_FONT;
	}

	@Override
	public final Widget.WIDGET_TYPE getType()
	{
		return Widget.WIDGET_TYPE.REMAINING_TIME_LABEL;
	}

}
