/*
 * Checks from what the harness recorded at launch that the splash screen came first and the menu
 * of seven items last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Harness
{
	@Test
	public void startShowsSplashThenMenuWithSevenItems()
	{
		assertTrue(shownAtStart.firstElement() instanceof SplashScreen);
		assertTrue(shownAtStart.lastElement() instanceof GameMenu);
		assertEquals(7, menu.menuItems.length);
		assertEquals("New game", menu.menuItems[0]);
		assertEquals("Exit", menu.menuItems[6]);
	}
}
