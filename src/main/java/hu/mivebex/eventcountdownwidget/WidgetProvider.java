/*
 * Configures WidgetProviderBase with default size "1x1", cell size 1 and default mode MODE_DAY.
 */
package hu.mivebex.eventcountdownwidget;

public class WidgetProvider extends WidgetProviderBase
{	
	@Override
	public int getDefaultCellSize()
	{
		return 1;
	}
	
	
	@Override
	public String getDefaultSize()
	{
		return "1x1";
	}
	

	@Override
	public int getDefaultMode()
	{
		return MODE_DAY;
	}	
}
