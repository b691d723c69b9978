/*
 * Configures WidgetProviderBase with default size "3x1", cell size 3 and default mode MODE_DHM.
 */
package hu.mivebex.eventcountdownwidget;

public class WidgetProvider3x1 extends WidgetProviderBase
{
	@Override
	public int getDefaultCellSize()
	{
		return 3;
	}
	
	
	@Override
	public String getDefaultSize()
	{
		return "3x1";
	}
	
	
	@Override
	public int getDefaultMode()
	{
		return MODE_DHM;
	}
}
