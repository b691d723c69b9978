/*
 * Configures WidgetProviderBase with default size "2x1", cell size 2 and default mode MODE_DAY.
 */
package hu.mivebex.eventcountdownwidget;

public class WidgetProvider2x1 extends WidgetProviderBase
{	
	@Override
	public int getDefaultCellSize()
	{
		return 2;
	}
	
	
	@Override
	public String getDefaultSize()
	{
		return "2x1";
	}
	
	
	@Override
	public int getDefaultMode()
	{
		return MODE_DAY;
	}
}
